package com.jetbrains.php.phing.dom.predefined;

import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.XmlName;

/**
 * `taskdef`: defines a task by `name` and `classname`, or the tasks listed in a properties `file`.
 */
public class PhingPredefinedTaskdefTask extends PhingPredefinedTagDefiningNamedElement {
  public GenericAttributeValue<String> findFile() {
    return new GenericAttributeValue<>(this, new XmlName("file"));
  }
}
