// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.pom;

public interface PomTarget {
  boolean isValid();

  void navigate(boolean requestFocus);
}
