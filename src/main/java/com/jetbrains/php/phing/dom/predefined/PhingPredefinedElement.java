package com.jetbrains.php.phing.dom.predefined;

import com.intellij.util.xml.DomElement;

/**
 * An element of a Phing build file.
 */
public class PhingPredefinedElement extends DomElement {
  /**
   * The project the element is in: itself for the project tag, else the nearest project above.
   */
  public PhingPredefinedProject findPhingProject() {
    return getParentOfType(PhingPredefinedProject.class, false);
  }
}
