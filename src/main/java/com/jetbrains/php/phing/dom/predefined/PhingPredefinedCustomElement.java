package com.jetbrains.php.phing.dom.predefined;

import com.intellij.util.xml.XmlName;

/**
 * A tag that Phing's schema does not know: a task or type of the project's own.
 */
public class PhingPredefinedCustomElement extends PhingPredefinedElement {
  public XmlName getXmlName() {
    return new XmlName(getXmlElementName());
  }
}
