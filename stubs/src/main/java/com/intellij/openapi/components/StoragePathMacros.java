// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.openapi.components;

public class StoragePathMacros {
  public static final String WORKSPACE_FILE = "$WORKSPACE_FILE$";
}
