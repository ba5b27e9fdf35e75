// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.ui.components;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import java.awt.Graphics;
import java.util.Collection;

/** A list over a DefaultListModel that shows a text when it is empty. */
public class JBList<E> extends JList<E> {
  private String myEmptyText = "";

  public JBList(Collection<? extends E> items) {
    super(new DefaultListModel<>());
    ((DefaultListModel<E>)getModel()).addAll(items);
  }

  public void setEmptyText(String text) {
    myEmptyText = text;
  }

  public String getEmptyText() {
    return myEmptyText;
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (getModel().getSize() == 0) {
      g.setColor(getForeground());
      g.drawString(myEmptyText, 8, g.getFontMetrics().getAscent() + 8);
    }
  }
}
