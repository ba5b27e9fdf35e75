package com.jetbrains.php.config;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.util.messages.Topic;

import java.util.Objects;

/**
 * The project's PHP settings kept per user: the name of the project's interpreter.
 */
public class PhpProjectWorkspaceConfiguration {
  public static final Topic<PhpProjectWorkspaceConfigurationListener> TOPIC =
    Topic.create("PHP project workspace configuration", PhpProjectWorkspaceConfigurationListener.class);

  private final Project myProject;
  private String myInterpreterName;

  public PhpProjectWorkspaceConfiguration(Project project) {
    myProject = project;
  }

  public static PhpProjectWorkspaceConfiguration getInstance(Project project) {
    return ServiceManager.getService(project, PhpProjectWorkspaceConfiguration.class);
  }

  public String getInterpreterName() {
    return myInterpreterName;
  }

  /**
   * Tells the project's subscribers of TOPIC when the interpreter changes.
   */
  public void setInterpreterName(String interpreterName) {
    if (Objects.equals(myInterpreterName, interpreterName)) return;
    myInterpreterName = interpreterName;
    myProject.getMessageBus().syncPublisher(TOPIC).interpreterChanged();
  }
}
