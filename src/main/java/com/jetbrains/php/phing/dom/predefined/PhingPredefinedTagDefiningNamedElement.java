package com.jetbrains.php.phing.dom.predefined;

import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.XmlName;

/**
 * An element that defines a tag by its `name` attribute.
 */
public class PhingPredefinedTagDefiningNamedElement extends PhingPredefinedElement {
  public GenericAttributeValue<String> findName() {
    return new GenericAttributeValue<>(this, new XmlName("name"));
  }
}
