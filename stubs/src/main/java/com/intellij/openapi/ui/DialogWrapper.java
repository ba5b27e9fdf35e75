// Stands in for the host IDE's class of the same name: a modal Swing dialog with OK and Cancel.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import javax.swing.*;
import java.awt.BorderLayout;
import java.awt.FlowLayout;

/**
 * A modal JDialog with no owner window, where OK and Cancel record the exit code and dispose the
 * dialog.
 */
public abstract class DialogWrapper {
  public static final int OK_EXIT_CODE = 0;
  public static final int CANCEL_EXIT_CODE = 1;

  private final JDialog myDialog = new JDialog((java.awt.Frame)null, true);
  private int myExitCode = CANCEL_EXIT_CODE;

  /**
   * The project is ignored, so the dialog is not placed over a project window as in the IDE.
   */
  protected DialogWrapper(Project project, boolean canBeParent) {
    myDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
  }

  protected DialogWrapper(boolean canBeParent) {
    this(null, canBeParent);
  }

  public void setTitle(String title) {
    myDialog.setTitle(title);
  }

  protected abstract JComponent createCenterPanel();

  protected void init() {
    JButton ok = new JButton("OK");
    ok.addActionListener(e -> doOKAction());
    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(e -> doCancelAction());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(ok);
    buttons.add(cancel);
    myDialog.getContentPane().add(createCenterPanel(), BorderLayout.CENTER);
    myDialog.getContentPane().add(buttons, BorderLayout.SOUTH);
    myDialog.getRootPane().setDefaultButton(ok);
    myDialog.pack();
    myDialog.setLocationRelativeTo(null);
  }

  public JComponent getContentPane() {
    return (JComponent)myDialog.getContentPane();
  }

  protected void doOKAction() {
    close(OK_EXIT_CODE);
  }

  public void doCancelAction() {
    close(CANCEL_EXIT_CODE);
  }

  public void close(int exitCode) {
    myExitCode = exitCode;
    myDialog.dispose();
  }

  public void show() {
    myDialog.setVisible(true);
  }

  public boolean showAndGet() {
    show();
    return isOK();
  }

  public boolean isOK() {
    return myExitCode == OK_EXIT_CODE;
  }
}
