// Stands in for the host IDE's class of the same name: only the members this project calls.
// Services are made on first request, as the IDE does: a project service from its (Project)
// constructor, once per project; an application service from its no-argument constructor, once.
package com.intellij.openapi.components;

import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceManager {
  private static final Map<Class<?>, Object> ourApplicationServices = new ConcurrentHashMap<>();

  public static <T> T getService(Project project, Class<T> serviceClass) {
    return project.getService(serviceClass);
  }

  public static <T> T getService(Class<T> serviceClass) {
    return serviceClass.cast(ourApplicationServices.computeIfAbsent(serviceClass, c -> {
      try {
        return c.getDeclaredConstructor().newInstance();
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException("cannot create service " + c.getName(), e);
      }
    }));
  }
}
