// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.util;

public class PathUtil {
  public static String getParentPath(String path) {
    int slash = path.lastIndexOf('/');
    return slash < 0 ? "" : path.substring(0, slash);
  }
}
