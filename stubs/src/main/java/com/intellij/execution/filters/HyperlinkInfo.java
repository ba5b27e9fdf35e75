// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.execution.filters;

import com.intellij.openapi.project.Project;

public interface HyperlinkInfo {
  void navigate(Project project);
}
