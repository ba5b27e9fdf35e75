// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.util.xml.reflect;

import com.intellij.util.xml.DomElement;

public abstract class DomExtender<T extends DomElement> {
  public abstract void registerExtensions(T element, DomExtensionsRegistrar registrar);
}
