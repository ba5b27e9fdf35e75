// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.util.xml;

public class XmlName {
  private final String myLocalName;

  public XmlName(String localName) {
    myLocalName = localName;
  }

  public String getLocalName() {
    return myLocalName;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof XmlName && ((XmlName)o).myLocalName.equals(myLocalName);
  }

  @Override
  public int hashCode() {
    return myLocalName.hashCode();
  }

  @Override
  public String toString() {
    return myLocalName;
  }
}
