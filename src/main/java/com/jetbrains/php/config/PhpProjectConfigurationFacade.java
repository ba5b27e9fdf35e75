/*
 * Project service that hands out the project's PhpProjectWorkspaceConfiguration, looking it up
 * again on every getProjectConfiguration call rather than caching it.
 */
package com.jetbrains.php.config;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;

/**
 * One place to read the project's PHP configuration from.
 */
public class PhpProjectConfigurationFacade {
  public static final String PHP_CGI = "php-cgi";

  private final Project myProject;

  public PhpProjectConfigurationFacade(Project project) {
    myProject = project;
  }

  /**
   * Fetches the facade from the project's service container.
   */
  public static PhpProjectConfigurationFacade getInstance(Project project) {
    return ServiceManager.getService(project, PhpProjectConfigurationFacade.class);
  }

  public PhpProjectWorkspaceConfiguration getProjectConfiguration() {
    return PhpProjectWorkspaceConfiguration.getInstance(myProject);
  }
}
