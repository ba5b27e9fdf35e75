// Stands in for the host IDE's class of the same name: only the members this project calls.
// The display: a notification is printed and published on the application's message bus.
package com.intellij.notification;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.util.messages.Topic;

public interface Notifications {
  Topic<Notifications> TOPIC = Topic.create("Notifications", Notifications.class);

  void notify(Notification notification);

  class Bus {
    public static void notify(Notification notification) {
      notify(notification, null);
    }

    public static void notify(Notification notification, Project project) {
      System.out.println("[" + notification.getType() + " notification, " + notification.getGroupId() + "] " +
                         notification.getTitle() + ": " + notification.getContent());
      ApplicationManager.getApplication().getMessageBus().syncPublisher(TOPIC).notify(notification);
    }
  }
}
