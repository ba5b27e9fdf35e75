// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.notification;

public enum NotificationDisplayType {NONE, BALLOON, STICKY_BALLOON, TOOL_WINDOW}
