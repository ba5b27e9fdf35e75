package com.jetbrains.php.ui;

import javax.swing.*;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

/**
 * Presses a button of each modal dialog that an action opens, as a user would.
 */
public final class DialogButtons {
  /** Runs the action, pressing the button in the dialogs it shows; gives the titles of those dialogs. */
  public static List<String> pressWhileRunning(String button, Runnable action) {
    List<String> titles = new ArrayList<>();
    Timer timer = new Timer(100, e -> {
      for (Window window : Window.getWindows()) {
        if (window instanceof JDialog && window.isVisible()) {
          titles.add(((JDialog)window).getTitle());
          buttons(window).stream().filter(b -> b.getText().equals(button)).forEach(JButton::doClick);
        }
      }
    });
    timer.start();
    try {
      action.run();
    }
    finally {
      timer.stop();
    }
    return titles;
  }

  private static List<JButton> buttons(Container root) {
    List<JButton> result = new ArrayList<>();
    for (Component child : root.getComponents()) {
      if (child instanceof JButton) result.add((JButton)child);
      if (child instanceof Container) result.addAll(buttons((Container)child));
    }
    return result;
  }
}
