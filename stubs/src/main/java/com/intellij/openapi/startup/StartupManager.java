// Stands in for the host IDE's class of the same name: only the members this project calls.
// The project here is open from the start, so what waits for its initialization runs at once.
package com.intellij.openapi.startup;

import com.intellij.openapi.project.Project;

public class StartupManager {
  public static StartupManager getInstance(Project project) {
    return project.getService(StartupManager.class);
  }

  public void runWhenProjectIsInitialized(Runnable runnable) {
    runnable.run();
  }
}
