// Stands in for the host IDE's class of the same name: only the members this project calls.
// The event carries the data context the IDE gives an action: here a plain map of data keys to values.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

import java.util.Map;

public class AnActionEvent {
  private final Map<DataKey<?>, Object> myData;
  private final Presentation myPresentation = new Presentation();

  public AnActionEvent(Map<DataKey<?>, Object> data) {
    myData = data;
  }

  @SuppressWarnings("unchecked")
  public <T> T getData(DataKey<T> key) {
    return (T)myData.get(key);
  }

  public Project getProject() {
    return getData(CommonDataKeys.PROJECT);
  }

  public Presentation getPresentation() {
    return myPresentation;
  }
}
