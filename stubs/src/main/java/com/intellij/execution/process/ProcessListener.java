// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public interface ProcessListener {
  default void onTextAvailable(String text, Key outputType) {
  }

  default void processTerminated(int exitCode) {
  }
}
