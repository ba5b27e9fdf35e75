// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.util;

public interface Processor<T> {
  /** Gives false to stop. */
  boolean process(T t);
}
