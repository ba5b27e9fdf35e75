// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.openapi.project;

public class Project {
  private final String myName;
  private final String myBasePath;

  public Project(String name, String basePath) {
    myName = name;
    myBasePath = basePath;
  }

  public String getName() {
    return myName;
  }

  public String getBasePath() {
    return myBasePath;
  }
}
