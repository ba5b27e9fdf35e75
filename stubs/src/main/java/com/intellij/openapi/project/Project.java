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

  /** The project's service of that class, made from its (Project) constructor on first request. */
  public <T> T getService(Class<T> serviceClass) {
    return serviceClass.cast(myServices.computeIfAbsent(serviceClass, c -> {
      try {
        return c.getDeclaredConstructor(Project.class).newInstance(this);
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException("cannot create service " + c.getName(), e);
      }
    }));
  }
}
