/*
 * Declares the PSI statement type for an else branch, with a filter condition and access to its
 * body.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

public interface Else extends Statement {

  /**
   * The instanceof check makes null elements fail the test.
   */
  static final Condition<PsiElement> INSTANCEOF = new Condition<PsiElement>() {
      @Override
      public boolean value(PsiElement element) {
        return element instanceof Else;
      }
    };

  /**
   * Returns the branch body as a PHP PSI element.
   */
  PhpPsiElement getStatement();
}
