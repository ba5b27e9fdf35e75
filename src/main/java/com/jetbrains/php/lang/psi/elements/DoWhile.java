/*
 * Declares the PSI control-statement type for a do-while loop, with a ready-made condition for
 * filtering elements.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

public interface DoWhile extends ControlStatement {

  /**
   * Matches any element implementing this interface, including subtypes, and never matches null.
   */
  static final Condition<PsiElement> INSTANCEOF = new Condition<PsiElement>() {
    @Override
    public boolean value(PsiElement element) {
      return element instanceof DoWhile;
    }
  };
}
