// Stands in for the host IDE's class of the same name: only the members this project calls.
// Records what extenders register for one DOM element.
package com.intellij.util.xml.reflect;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.XmlName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DomExtensionsRegistrar {
  private final Map<XmlName, Class<?>> myAttributes = new LinkedHashMap<>();
  private final Map<XmlName, Class<? extends DomElement>> myChildren = new LinkedHashMap<>();
  private final List<CustomDomChildrenDescription> myCustomChildren = new ArrayList<>();

  /**
   * Registration returns nothing here, whereas the IDE's registrar returns a DomExtension that the
   * caller can go on configuring.
   */
  public void registerGenericAttributeValueChildExtension(XmlName name, Class<?> valueType) {
    myAttributes.put(name, valueType);
  }

  public void registerCollectionChildrenExtension(XmlName name, Class<? extends DomElement> type) {
    myChildren.put(name, type);
  }

  public void registerCustomChildrenExtension(Class<? extends DomElement> type) {
    registerCustomChildrenExtension(type, new CustomDomChildrenDescription.TagNameDescriptor());
  }

  public void registerCustomChildrenExtension(Class<? extends DomElement> type, CustomDomChildrenDescription.TagNameDescriptor descriptor) {
    myCustomChildren.add(new CustomDomChildrenDescription(type, descriptor));
  }

  public Map<XmlName, Class<?>> getAttributes() {
    return myAttributes;
  }

  public Map<XmlName, Class<? extends DomElement>> getCollectionChildren() {
    return myChildren;
  }

  public List<CustomDomChildrenDescription> getCustomNameChildrenDescription() {
    return myCustomChildren;
  }
}
