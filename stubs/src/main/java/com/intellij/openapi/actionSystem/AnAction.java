// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
  public void update(AnActionEvent e) {
  }

  public abstract void actionPerformed(AnActionEvent e);
}
