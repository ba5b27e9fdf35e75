// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.util.messages;

public class Topic<L> {
  private final String myName;
  private final Class<L> myListenerClass;

  public Topic(String name, Class<L> listenerClass) {
    myName = name;
    myListenerClass = listenerClass;
  }

  public static <L> Topic<L> create(String name, Class<L> listenerClass) {
    return new Topic<>(name, listenerClass);
  }

  public Class<L> getListenerClass() {
    return myListenerClass;
  }

  @Override
  public String toString() {
    return myName;
  }
}
