// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.openapi.util.text;

public class StringUtil {
  public static boolean isEmpty(String s) {
    return s == null || s.isEmpty();
  }

  public static String notNullize(String s) {
    return s == null ? "" : s;
  }

  public static boolean isNotEmpty(String s) {
    return !isEmpty(s);
  }
}
