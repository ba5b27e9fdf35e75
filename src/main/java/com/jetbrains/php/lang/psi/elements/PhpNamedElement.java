/*
 * Adds no members to PhpPsiElement; Method builds on it.
 */
package com.jetbrains.php.lang.psi.elements;

public interface PhpNamedElement extends PhpPsiElement {
}
