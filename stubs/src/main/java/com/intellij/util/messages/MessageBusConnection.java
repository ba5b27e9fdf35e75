// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.util.messages;

public class MessageBusConnection {
  private final MessageBus myBus;

  MessageBusConnection(MessageBus bus) {
    myBus = bus;
  }

  public <L> void subscribe(Topic<L> topic, L handler) {
    myBus.subscribe(topic, handler);
  }
}
