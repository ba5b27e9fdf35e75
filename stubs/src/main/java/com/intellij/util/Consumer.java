// Stands in for the host IDE's interface of the same name.
package com.intellij.util;

public interface Consumer<T> {
  void consume(T t);
}
