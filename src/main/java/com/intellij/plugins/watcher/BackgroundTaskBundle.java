/*
 * Looks up strings in the messages.BackgroundTaskBundle resource bundle by key and fills in any
 * parameters through CommonBundle.message.
 */
package com.intellij.plugins.watcher;

import com.intellij.CommonBundle;

import java.util.ResourceBundle;

public class BackgroundTaskBundle {
  private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("messages.BackgroundTaskBundle");

  public static String message(String key, Object... params) {
    return CommonBundle.message(BUNDLE, key, params);
  }
}
