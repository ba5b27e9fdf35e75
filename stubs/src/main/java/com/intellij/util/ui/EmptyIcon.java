// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.util.ui;

import javax.swing.Icon;
import java.awt.Component;
import java.awt.Graphics;

/** An icon that paints nothing. */
public class EmptyIcon implements Icon {
  private final int myWidth;
  private final int myHeight;

  public EmptyIcon(int width, int height) {
    myWidth = width;
    myHeight = height;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
  }

  @Override
  public int getIconWidth() {
    return myWidth;
  }

  @Override
  public int getIconHeight() {
    return myHeight;
  }
}
