// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.openapi.vfs.encoding;

import java.nio.charset.Charset;

public class EncodingManager {
  private static final EncodingManager ourInstance = new EncodingManager();

  public static EncodingManager getInstance() {
    return ourInstance;
  }

  public Charset getDefaultCharset() {
    return Charset.defaultCharset();
  }
}
