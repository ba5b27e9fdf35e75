// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.util;

public interface Url {
  String getScheme();

  String getPath();

  String toExternalForm();

  /** Whether both name the same place, the query and fragment left out. */
  default boolean equalsIgnoreParameters(Url url) {
    return url != null && getScheme().equals(url.getScheme()) && getPath().split("[?#]")[0].equals(url.getPath().split("[?#]")[0]);
  }
}
