// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.openapi.application;

import com.intellij.util.messages.MessageBus;

import javax.swing.SwingUtilities;

public class ApplicationManager {
  private static final Application ourApplication = new Application();

  public static Application getApplication() {
    return ourApplication;
  }

  public static class Application {
    private final MessageBus myMessageBus = new MessageBus();

    public MessageBus getMessageBus() {
      return myMessageBus;
    }

    public void invokeLater(Runnable runnable) {
      SwingUtilities.invokeLater(runnable);
    }
  }
}
