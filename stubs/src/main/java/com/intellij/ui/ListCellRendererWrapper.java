// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.ui;

import javax.swing.*;
import java.awt.Component;

/** A list renderer whose subclass sets the icon, text and tooltip of each cell in customize. */
public abstract class ListCellRendererWrapper<T> implements ListCellRenderer<T> {
  private final DefaultListCellRenderer myRenderer = new DefaultListCellRenderer();

  public abstract void customize(JList list, T value, int index, boolean selected, boolean hasFocus);

  @Override
  public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) {
    myRenderer.getListCellRendererComponent(list, value, index, selected, hasFocus);
    myRenderer.setIcon(null);
    myRenderer.setToolTipText(null);
    customize(list, value, index, selected, hasFocus);
    return myRenderer;
  }

  public void setIcon(Icon icon) {
    myRenderer.setIcon(icon);
  }

  public void setText(String text) {
    myRenderer.setText(text);
  }

  public void setToolTipText(String text) {
    myRenderer.setToolTipText(text);
  }
}
