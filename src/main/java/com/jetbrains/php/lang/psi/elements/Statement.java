/*
 * Adds no members to PhpPsiElement; ControlStatement and StatementWithArgument build on it.
 */
package com.jetbrains.php.lang.psi.elements;

public interface Statement extends PhpPsiElement {
}
