/*
 * Looks up WordPress plugin texts in the messages.WPBundle resource bundle and fills in their
 * parameters through CommonBundle.
 */
package com.jetbrains.php.wordpress;

import com.intellij.CommonBundle;

import java.util.ResourceBundle;

public class WPBundle {
  private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("messages.WPBundle");

  public static String message(String key, Object... params) {
    return CommonBundle.message(BUNDLE, key, params);
  }
}
