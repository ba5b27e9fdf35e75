/*
 * Application service that keeps interpreters in a copy-on-write list, so iteration, such as in
 * findInterpreter, sees a snapshot that concurrent additions do not disturb.
 */
package com.jetbrains.php.config.interpreters;

import com.intellij.openapi.components.ServiceManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The PHP interpreters configured in the IDE.
 */
public class PhpInterpretersManager {
  private final List<PhpInterpreter> myInterpreters = new CopyOnWriteArrayList<>();

  public static PhpInterpretersManager getInstance() {
    return ServiceManager.getService(PhpInterpretersManager.class);
  }

  public List<PhpInterpreter> getInterpreters() {
    return myInterpreters;
  }

  public void addInterpreter(PhpInterpreter interpreter) {
    myInterpreters.add(interpreter);
  }

  public PhpInterpreter findInterpreter(String name) {
    for (PhpInterpreter interpreter : myInterpreters) {
      // Calls equals on the stored name, so a null argument matches nothing, and an interpreter
      // with a null name throws NullPointerException.
      if (interpreter.getName().equals(name)) return interpreter;
    }
    return null;
  }
}
