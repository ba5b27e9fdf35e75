// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.util;

public interface Url {
  String getScheme();

  String getPath();

  String toExternalForm();
}
