// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.project.Project;
import com.intellij.ui.awt.RelativePoint;

public interface ListPopup {
  void show(RelativePoint point);

  void showCenteredInCurrentWindow(Project project);
}
