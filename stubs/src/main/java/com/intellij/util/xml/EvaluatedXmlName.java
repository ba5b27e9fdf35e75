// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.util.xml;

public class EvaluatedXmlName {
  private final XmlName myXmlName;

  public EvaluatedXmlName(XmlName xmlName) {
    myXmlName = xmlName;
  }

  public XmlName getXmlName() {
    return myXmlName;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof EvaluatedXmlName && ((EvaluatedXmlName)o).myXmlName.equals(myXmlName);
  }

  @Override
  public int hashCode() {
    return myXmlName.hashCode();
  }

  @Override
  public String toString() {
    return myXmlName.toString();
  }
}
