// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.lang;

public class Language {
  private final String myId;

  protected Language(String id) {
    myId = id;
  }

  public String getID() {
    return myId;
  }

  @Override
  public String toString() {
    return "Language: " + myId;
  }
}
