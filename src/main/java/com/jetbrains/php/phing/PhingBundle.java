/*
 * Looks up PhingBundle message strings by key, filling in parameters through CommonBundle.message.
 */
package com.jetbrains.php.phing;

import com.intellij.CommonBundle;

import java.util.ResourceBundle;

public class PhingBundle {
  private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("messages.PhingBundle");

  public static String message(String key, Object... params) {
    return CommonBundle.message(BUNDLE, key, params);
  }
}
