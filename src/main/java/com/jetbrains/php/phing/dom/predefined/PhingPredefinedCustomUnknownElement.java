package com.jetbrains.php.phing.dom.predefined;

/**
 * A custom tag that no declaration describes, such as a tag nested in a custom task.
 */
public class PhingPredefinedCustomUnknownElement extends PhingPredefinedCustomElement {
}
