/*
 * Looks up Twig plugin texts in the messages.TwigBundle resource bundle and fills in their
 * parameters through CommonBundle.
 */
package com.jetbrains.twig;

import com.intellij.CommonBundle;

import java.util.ResourceBundle;

public class TwigBundle {
  private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("messages.TwigBundle");

  public static String message(String key, Object... params) {
    return CommonBundle.message(BUNDLE, key, params);
  }
}
