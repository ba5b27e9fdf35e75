// Stands in for the host IDE's class of the same name: only the members this project calls.
// No indexing runs here, so "smart" work runs later on the UI thread, as the IDE does once indexed.
package com.intellij.openapi.project;

import com.intellij.openapi.application.ApplicationManager;

public class DumbService {
  public static DumbService getInstance(Project project) {
    return project.getService(DumbService.class);
  }

  public void smartInvokeLater(Runnable runnable) {
    ApplicationManager.getApplication().invokeLater(runnable);
  }
}
