// Stands in for the host IDE's class of the same name: only the members this project calls.
// A DOM element over an XML tag. The host's DomManager makes each one, sets it up with init, asks the
// registered extenders what it holds, then makes its children from what they registered.
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.reflect.DomExtensionsRegistrar;

import java.util.ArrayList;
import java.util.List;

public abstract class DomElement {
  private DomElement myParent;
  private XmlTag myTag;
  private final DomExtensionsRegistrar myRegistrar = new DomExtensionsRegistrar();
  private final List<DomElement> myChildren = new ArrayList<>();

  void init(DomElement parent, XmlTag tag) {
    myParent = parent;
    myTag = tag;
    if (parent != null) parent.myChildren.add(this);
  }

  public XmlTag getXmlTag() {
    return myTag;
  }

  public XmlElement getXmlElement() {
    return myTag;
  }

  public String getXmlElementName() {
    return myTag.getName();
  }

  public DomElement getParent() {
    return myParent;
  }

  public <T extends DomElement> T getParentOfType(Class<T> type, boolean strict) {
    for (DomElement element = strict ? myParent : this; element != null; element = element.myParent) {
      if (type.isInstance(element)) return type.cast(element);
    }
    return null;
  }

  public List<DomElement> getChildren() {
    return myChildren;
  }

  /** What the extenders registered for this element: its attributes and the children it accepts. */
  public DomExtensionsRegistrar getGenericInfo() {
    return myRegistrar;
  }
}
