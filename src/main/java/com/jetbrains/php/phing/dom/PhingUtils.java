/*
 * Wraps a DOM element and one of its attribute values as a PomTarget that opens the element's file
 * at that attribute's text.
 */
package com.jetbrains.php.phing.dom;

import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.pom.PomTarget;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

public class PhingUtils {
  /**
   * The attribute of the element as a target to go to.
   */
  public static PomTarget getDomTarget(DomElement element, GenericAttributeValue<String> value) {
    return new AttributeTarget(element, value);
  }

  public static class AttributeTarget implements PomTarget {
    private final DomElement myElement;
    private final GenericAttributeValue<String> myValue;

    private AttributeTarget(DomElement element, GenericAttributeValue<String> value) {
      myElement = element;
      myValue = value;
    }

    public XmlAttribute getAttribute() {
      return myValue.getXmlAttribute();
    }

    @Override
    public boolean isValid() {
      // Valid only while the attribute exists in the XML; navigate relies on this, since it reads
      // getAttribute() without a null check.
      return getAttribute() != null;
    }

    @Override
    public void navigate(boolean requestFocus) {
      // Opens the file containing the element's tag at the attribute's offset, taking focus when
      // requestFocus is true.
      new OpenFileDescriptor(myElement.getXmlTag().getProject(), myElement.getXmlTag().getContainingFile().getVirtualFile(),
                             getAttribute().getTextOffset()).navigate(requestFocus);
    }
  }
}
