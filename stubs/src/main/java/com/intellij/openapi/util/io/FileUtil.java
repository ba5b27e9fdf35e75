// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.openapi.util.io;

import java.io.File;

public class FileUtil {
  public static String toSystemDependentName(String path) {
    return path.replace('/', File.separatorChar);
  }
}
