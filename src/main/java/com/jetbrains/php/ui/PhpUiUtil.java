package com.jetbrains.php.ui;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;

public class PhpUiUtil {
  /**
   * Shows the settings page in the settings dialog; gives whether it was closed with OK.
   */
  public static boolean editConfigurable(Project project, Configurable configurable) {
    return ShowSettingsUtil.getInstance().editConfigurable(project, configurable);
  }
}
