// Stands in for the host IDE's class of the same name: only the members this project calls.
// Builds the DOM of an XML file: an element of the root class for the root tag, then, for each
// element, the registered extenders of its class are asked what it holds, and each sub-tag becomes an
// element of the class registered for its name, or else of the custom children's class.
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.reflect.CustomDomChildrenDescription;
import com.intellij.util.xml.reflect.DomExtender;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DomManager {
  private static final List<Object[]> ourExtenders = new CopyOnWriteArrayList<>();

  public static <T extends DomElement> void registerExtender(Class<T> domClass, DomExtender<T> extender) {
    ourExtenders.add(new Object[]{domClass, extender});
  }

  public static <T extends DomElement> T getFileElement(XmlFile file, Class<T> rootClass) {
    XmlTag root = file.getRootTag();
    return root == null ? null : rootClass.cast(create(rootClass, null, root));
  }

  @SuppressWarnings("unchecked")
  private static DomElement create(Class<? extends DomElement> type, DomElement parent, XmlTag tag) {
    DomElement element;
    try {
      element = type.getDeclaredConstructor().newInstance();
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    element.init(parent, tag);
    for (Object[] extender : ourExtenders) {
      if (((Class<?>)extender[0]).isInstance(element)) {
        ((DomExtender<DomElement>)extender[1]).registerExtensions(element, element.getGenericInfo());
      }
    }
    for (XmlTag subTag : tag.getSubTags()) {
      Class<? extends DomElement> childType = element.getGenericInfo().getCollectionChildren().get(new XmlName(subTag.getName()));
      List<CustomDomChildrenDescription> custom = element.getGenericInfo().getCustomNameChildrenDescription();
      if (childType == null && !custom.isEmpty()) childType = custom.get(0).getType();
      if (childType != null) create(childType, element, subTag);
    }
    return element;
  }
}
