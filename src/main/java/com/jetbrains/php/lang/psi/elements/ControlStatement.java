/*
 * Statement kind whose only added member, getCondition, returns a PhpPsiElement.
 */
package com.jetbrains.php.lang.psi.elements;

public interface ControlStatement extends Statement {
  PhpPsiElement getCondition();
}
