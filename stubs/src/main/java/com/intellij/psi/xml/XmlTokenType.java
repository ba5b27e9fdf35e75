// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.psi.xml;

import com.intellij.psi.tree.IElementType;

public interface XmlTokenType {
  IElementType XML_START_TAG_START = new IElementType("XML_START_TAG_START");
  IElementType XML_END_TAG_START = new IElementType("XML_END_TAG_START");
  IElementType XML_TAG_END = new IElementType("XML_TAG_END");
  IElementType XML_EMPTY_ELEMENT_END = new IElementType("XML_EMPTY_ELEMENT_END");
  IElementType XML_DATA_CHARACTERS = new IElementType("XML_DATA_CHARACTERS");
  IElementType XML_COMMENT = new IElementType("XML_COMMENT");
}
