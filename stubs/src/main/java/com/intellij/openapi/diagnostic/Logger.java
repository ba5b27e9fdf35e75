// Stands in for the host IDE's class of the same name: only the members this project calls.
// Hands on to java.util.logging.
package com.intellij.openapi.diagnostic;

import java.util.logging.Level;

public class Logger {
  private final java.util.logging.Logger myLogger;

  private Logger(String name) {
    myLogger = java.util.logging.Logger.getLogger(name);
  }

  public static Logger getInstance(Class<?> aClass) {
    return new Logger(aClass.getName());
  }

  public static Logger getInstance(String category) {
    return new Logger(category);
  }

  public void error(Throwable t) {
    myLogger.log(Level.SEVERE, String.valueOf(t.getMessage()), t);
  }

  public void error(String message, Throwable t) {
    myLogger.log(Level.SEVERE, message, t);
  }

  public void error(String message) {
    myLogger.severe(message);
  }

  /** Logs an error when the value is false; gives the value. */
  public boolean assertTrue(boolean value, Object message) {
    if (!value) myLogger.severe("Assertion failed: " + message);
    return value;
  }

  public boolean assertTrue(boolean value) {
    return assertTrue(value, "");
  }

  public void warn(String message) {
    myLogger.warning(message);
  }

  public void info(Throwable t) {
    myLogger.log(Level.INFO, String.valueOf(t.getMessage()), t);
  }

  public void debug(String message) {
    myLogger.fine(message);
  }

}
