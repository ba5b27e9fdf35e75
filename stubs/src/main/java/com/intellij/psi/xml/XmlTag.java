// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.psi.xml;

import com.intellij.psi.impl.PsiTreeElement;
import com.intellij.psi.tree.IElementType;


/** A tag: its tokens, attributes, text and sub-tags as children, in the file's order. */
public class XmlTag extends PsiTreeElement implements XmlElement {
  public static final IElementType XML_TAG = new IElementType("XML_TAG");
  private final String myName;

  public XmlTag(String name, int startOffset, int endOffset) {
    super(XML_TAG, startOffset, endOffset);
    myName = name;
  }

  void setEnd(int endOffset) {
    setEndOffset(endOffset);
  }

  public String getName() {
    return myName;
  }

  public XmlAttribute[] getAttributes() {
    return getChildrenList().stream().filter(c -> c instanceof XmlAttribute).toArray(XmlAttribute[]::new);
  }

  public XmlAttribute getAttribute(String name) {
    for (XmlAttribute attribute : getAttributes()) {
      if (attribute.getName().equals(name)) return attribute;
    }
    return null;
  }

  public XmlTag[] getSubTags() {
    return getChildrenList().stream().filter(c -> c instanceof XmlTag).toArray(XmlTag[]::new);
  }

}
