// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.openapi.actionSystem;

public final class DataKey<T> {
  private final String myName;

  private DataKey(String name) {
    myName = name;
  }

  public static <T> DataKey<T> create(String name) {
    return new DataKey<>(name);
  }

  public String getName() {
    return myName;
  }
}
