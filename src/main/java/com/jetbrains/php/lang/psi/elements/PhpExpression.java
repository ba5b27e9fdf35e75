/*
 * Adds no members to PhpPsiElement; AssignmentExpression builds on it.
 */
package com.jetbrains.php.lang.psi.elements;

public interface PhpExpression extends PhpPsiElement {
}
