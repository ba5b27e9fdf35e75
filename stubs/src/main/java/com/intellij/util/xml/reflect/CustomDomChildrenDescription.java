// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.util.xml.reflect;

import com.intellij.pom.PomTarget;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.EvaluatedXmlName;

import java.util.Collections;
import java.util.Set;

/** Children of any tag name, of one DOM class, with what the tag name descriptor says of their names. */
public class CustomDomChildrenDescription {
  private final Class<? extends DomElement> myType;
  private final TagNameDescriptor myTagNameDescriptor;

  public CustomDomChildrenDescription(Class<? extends DomElement> type, TagNameDescriptor tagNameDescriptor) {
    myType = type;
    myTagNameDescriptor = tagNameDescriptor;
  }

  public Class<? extends DomElement> getType() {
    return myType;
  }

  public TagNameDescriptor getTagNameDescriptor() {
    return myTagNameDescriptor;
  }

  public static class TagNameDescriptor {
    public Set<EvaluatedXmlName> getCompletionVariants(DomElement parent) {
      return Collections.emptySet();
    }

    public PomTarget findDeclaration(DomElement parent, EvaluatedXmlName name) {
      return null;
    }

    public PomTarget findDeclaration(DomElement child) {
      return null;
    }
  }
}
