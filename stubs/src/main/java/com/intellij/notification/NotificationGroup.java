// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.notification;

public class NotificationGroup {
  private final String myDisplayId;

  public NotificationGroup(String displayId, NotificationDisplayType defaultDisplayType, boolean logByDefault) {
    myDisplayId = displayId;
  }

  public Notification createNotification(String title, String content, NotificationType type, NotificationListener listener) {
    return new Notification(myDisplayId, title, content, type, listener);
  }
}
