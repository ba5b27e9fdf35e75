/*
 * Adds no members to PhpPsiElement; ClassReference builds on it.
 */
package com.jetbrains.php.lang.psi.elements;

public interface PhpReference extends PhpPsiElement {
}
