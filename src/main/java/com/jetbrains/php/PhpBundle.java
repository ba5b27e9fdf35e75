/*
 * Looks up PhpBundle message strings by key, filling in parameters through CommonBundle.message.
 */
package com.jetbrains.php;

import com.intellij.CommonBundle;

import java.util.ResourceBundle;

public class PhpBundle {
  private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("messages.PhpBundle");

  public static String message(String key, Object... params) {
    return CommonBundle.message(BUNDLE, key, params);
  }
}
