/*
 * Helpers for the WordPress support: a notification under the "WordPress" group, and a check that
 * a path is a WordPress root folder, which must be a directory holding wp-admin, wp-content and
 * wp-includes directories.
 */
package com.jetbrains.php.wordpress;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;

import org.jetbrains.annotations.Nullable;

public class WPUtil {
  private static final String NOTIFICATION_GROUP = "WordPress";
  private static final String[] WP_FOLDERS = {"wp-admin", "wp-content", "wp-includes"};

  /**
   * Shows the notification to every open project.
   */
  public static void notifyGlobally(Project project, String title, String text, NotificationType type, NotificationListener listener) {
    Notifications.Bus.notify(new Notification(NOTIFICATION_GROUP, title, text, type, listener));
  }

  /**
   * Returns null for the root folder of a WordPress installation, else why the path is not one.
   */
  @Nullable
  public static String validateWPFolder(@Nullable String path) {
    // StringUtil.isEmpty is true for both null and "", so neither reaches new File.
    if (StringUtil.isEmpty(path)) {
      return "The WordPress installation path is not specified";
    }
    File folder = new File(path);
    if (!folder.isDirectory()) {
      return "The folder " + path + " does not exist";
    }
    // Only the first missing folder, in WP_FOLDERS order, is named; a folder holding only wp-admin
    // gets the message about wp-content.
    for (String name : WP_FOLDERS) {
      if (!new File(folder, name).isDirectory()) {
        return "The folder " + path + " is not a WordPress installation: it has no " + name;
      }
    }
    return null;
  }
}
