// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.notification;

import com.intellij.openapi.project.Project;

public class Notification {
  private final String myGroupId;
  private final String myTitle;
  private final String myContent;
  private final NotificationType myType;
  private final NotificationListener myListener;
  private volatile boolean myExpired;

  public Notification(String groupId, String title, String content, NotificationType type, NotificationListener listener) {
    myGroupId = groupId;
    myTitle = title;
    myContent = content;
    myType = type;
    myListener = listener;
  }

  public String getGroupId() {
    return myGroupId;
  }

  public String getTitle() {
    return myTitle;
  }

  public String getContent() {
    return myContent;
  }

  public NotificationType getType() {
    return myType;
  }

  public NotificationListener getListener() {
    return myListener;
  }

  /**
   * In this stub expire only sets the flag. In the IDE it also hides the notification's balloon.
   */
  public void expire() {
    myExpired = true;
  }

  public boolean isExpired() {
    return myExpired;
  }

  public void notify(Project project) {
    Notifications.Bus.notify(this, project);
  }
}
