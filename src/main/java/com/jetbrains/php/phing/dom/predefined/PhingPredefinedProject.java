package com.jetbrains.php.phing.dom.predefined;

/**
 * The `project` tag, the root of a build file.
 */
public class PhingPredefinedProject extends PhingPredefinedElement {
}
