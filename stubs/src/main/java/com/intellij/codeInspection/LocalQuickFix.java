// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;

public interface LocalQuickFix {
  String getName();

  String getFamilyName();

  void applyFix(Project project, ProblemDescriptor descriptor);
}
