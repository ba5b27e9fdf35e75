// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.openapi.util;

public class Key<T> {
  private final String myName;

  public Key(String name) {
    myName = name;
  }

  @Override
  public String toString() {
    return myName;
  }
}
