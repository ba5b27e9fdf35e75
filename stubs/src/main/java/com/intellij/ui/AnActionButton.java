// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.ui;

import com.intellij.ui.awt.RelativePoint;

import javax.swing.JButton;
import java.awt.Point;

/** A toolbar button of a ToolbarDecorator. */
public class AnActionButton {
  private final JButton myButton;

  public AnActionButton(JButton button) {
    myButton = button;
  }

  public RelativePoint getPreferredPopupPoint() {
    return myButton.isShowing() ? new RelativePoint(myButton, new Point(0, myButton.getHeight())) : null;
  }
}
