/*
 * Adds no members to PhpNamedElement; it only names this element kind.
 */
package com.jetbrains.php.lang.psi.elements;

public interface Method extends PhpNamedElement {
}
