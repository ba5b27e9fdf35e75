// Stands in for the host IDE's class of the same name: only the members this project calls.
// An attribute of a DOM element, present in the XML or not.
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlAttribute;

public class GenericAttributeValue<T> {
  private final DomElement myParent;
  private final XmlName myXmlName;

  public GenericAttributeValue(DomElement parent, XmlName xmlName) {
    myParent = parent;
    myXmlName = xmlName;
  }

  public DomElement getParent() {
    return myParent;
  }

  public XmlAttribute getXmlAttribute() {
    return myParent.getXmlTag().getAttribute(myXmlName.getLocalName());
  }

  public String getStringValue() {
    XmlAttribute attribute = getXmlAttribute();
    return attribute == null ? null : attribute.getValue();
  }
}
