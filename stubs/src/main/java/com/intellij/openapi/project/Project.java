// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.openapi.project;

import com.intellij.util.messages.MessageBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Project {
  private final String myName;
  private final String myBasePath;
  private final MessageBus myMessageBus = new MessageBus();
  private final Map<Class<?>, Object> myServices = new ConcurrentHashMap<>();
  private volatile boolean myDisposed;

  public Project(String name, String basePath) {
    myName = name;
    myBasePath = basePath;
  }

  public String getName() {
    return myName;
  }

  public String getBasePath() {
    return myBasePath;
  }

  public MessageBus getMessageBus() {
    return myMessageBus;
  }

  public boolean isDefault() {
    return false;
  }

  public boolean isDisposed() {
    return myDisposed;
  }

  public void dispose() {
    myDisposed = true;
  }

  /** The project's service of that class, made from its (Project) or no-argument constructor on first request. */
  public <T> T getService(Class<T> serviceClass) {
    return serviceClass.cast(myServices.computeIfAbsent(serviceClass, c -> {
      try {
        for (java.lang.reflect.Constructor<?> constructor : c.getDeclaredConstructors()) {
          if (constructor.getParameterCount() == 1 && constructor.getParameterTypes()[0] == Project.class) {
            return constructor.newInstance(this);
          }
        }
        return c.getDeclaredConstructor().newInstance();
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException("cannot create service " + c.getName(), e);
      }
    }));
  }
}
