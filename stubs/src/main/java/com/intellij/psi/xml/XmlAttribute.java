// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.psi.xml;

import com.intellij.psi.impl.PsiTreeElement;
import com.intellij.psi.tree.IElementType;

public class XmlAttribute extends PsiTreeElement implements XmlElement {
  public static final IElementType XML_ATTRIBUTE = new IElementType("XML_ATTRIBUTE");
  private final String myName;
  private final String myValue;

  public XmlAttribute(String name, String value, int startOffset, int endOffset) {
    super(XML_ATTRIBUTE, startOffset, endOffset);
    myName = name;
    myValue = value;
  }

  public String getName() {
    return myName;
  }

  public String getValue() {
    return myValue;
  }
}
