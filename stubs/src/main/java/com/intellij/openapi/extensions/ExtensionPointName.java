// Stands in for the host IDE's class of the same name: only the members this project calls.
// It is also the host's registry of extensions: plug-ins' extensions are registered into it, as the
// IDE does from plug-in descriptors.
package com.intellij.openapi.extensions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ExtensionPointName<T> {
  private final String myName;
  private final List<T> myExtensions = new CopyOnWriteArrayList<>();

  private ExtensionPointName(String name) {
    myName = name;
  }

  public static <T> ExtensionPointName<T> create(String name) {
    return new ExtensionPointName<>(name);
  }

  public List<T> getExtensions() {
    return myExtensions;
  }

  public void registerExtension(T extension) {
    myExtensions.add(extension);
  }

  @Override
  public String toString() {
    return myName;
  }
}
