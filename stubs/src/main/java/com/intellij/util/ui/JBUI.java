// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.util.ui;

import java.awt.Dimension;

public class JBUI {
  public static Dimension size(int width, int height) {
    return new Dimension(width, height);
  }
}
