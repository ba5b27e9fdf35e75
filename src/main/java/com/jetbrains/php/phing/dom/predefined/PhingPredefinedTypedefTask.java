package com.jetbrains.php.phing.dom.predefined;

/**
 * `typedef`: defines a type by `name` and `classname`.
 */
public class PhingPredefinedTypedefTask extends PhingPredefinedTagDefiningNamedElement {
}
