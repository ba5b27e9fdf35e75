// Stands in for the host IDE's class of the same name: only the members this project calls.
// A panel with the list and a toolbar of "+" and "-" buttons that call the given runnables.
package com.intellij.ui;

import javax.swing.*;
import java.awt.BorderLayout;
import java.awt.FlowLayout;

public class ToolbarDecorator {
  private final JComponent myComponent;
  private AnActionButtonRunnable myAddAction;
  private AnActionButtonRunnable myRemoveAction;

  private ToolbarDecorator(JComponent component) {
    myComponent = component;
  }

  public static ToolbarDecorator createDecorator(JList list) {
    return new ToolbarDecorator(list);
  }

  public ToolbarDecorator disableUpDownActions() {
    return this;
  }

  public ToolbarDecorator setAddAction(AnActionButtonRunnable action) {
    myAddAction = action;
    return this;
  }

  public ToolbarDecorator setRemoveAction(AnActionButtonRunnable action) {
    myRemoveAction = action;
    return this;
  }

  public JPanel createPanel() {
    JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
    addButton(toolbar, "+", "Add", myAddAction);
    addButton(toolbar, "-", "Remove", myRemoveAction);
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(toolbar, BorderLayout.NORTH);
    panel.add(new JScrollPane(myComponent), BorderLayout.CENTER);
    return panel;
  }

  private static void addButton(JPanel toolbar, String text, String tooltip, AnActionButtonRunnable action) {
    if (action == null) return;
    JButton button = new JButton(text);
    button.setToolTipText(tooltip);
    AnActionButton actionButton = new AnActionButton(button);
    button.addActionListener(e -> action.run(actionButton));
    toolbar.add(button);
  }
}
