// Stands in for the host IDE's class of the same name: only the members this project calls.
// The multicaster calls each added listener in turn.
package com.intellij.util;

import java.lang.reflect.Proxy;
import java.util.EventListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventDispatcher<T extends EventListener> {
  private final List<T> myListeners = new CopyOnWriteArrayList<>();
  private final T myMulticaster;

  private EventDispatcher(Class<T> listenerClass) {
    myMulticaster = listenerClass.cast(Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class<?>[]{listenerClass}, (proxy, method, args) -> {
      if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
      for (T listener : myListeners) {
        method.invoke(listener, args);
      }
      return null;
    }));
  }

  public static <T extends EventListener> EventDispatcher<T> create(Class<T> listenerClass) {
    return new EventDispatcher<>(listenerClass);
  }

  public void addListener(T listener) {
    myListeners.add(listener);
  }

  public T getMulticaster() {
    return myMulticaster;
  }
}
