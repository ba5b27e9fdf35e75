/*
 * Adds no members to PhpReference; it only names this reference kind.
 */
package com.jetbrains.php.lang.psi.elements;

public interface ClassReference extends PhpReference {
}
