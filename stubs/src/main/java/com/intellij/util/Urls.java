// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.util;

import com.intellij.openapi.vfs.VirtualFile;

public class Urls {
  public static Url newLocalFileUrl(VirtualFile file) {
    return newLocalFileUrl(file.getPath());
  }

  public static Url newLocalFileUrl(String path) {
    return newUrl("file", path);
  }

  public static Url newUrl(String scheme, String path) {
    return new Url() {
      @Override
      public String getScheme() {
        return scheme;
      }

      @Override
      public String getPath() {
        return path;
      }

      @Override
      public String toExternalForm() {
        return scheme + "://" + path;
      }

      @Override
      public boolean equals(Object o) {
        return o instanceof Url && toExternalForm().equals(((Url)o).toExternalForm());
      }

      @Override
      public int hashCode() {
        return toExternalForm().hashCode();
      }

      @Override
      public String toString() {
        return toExternalForm();
      }
    };
  }
}
