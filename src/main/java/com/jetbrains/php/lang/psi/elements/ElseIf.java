/*
 * Declares the PSI control-statement type for an elseif branch and narrows its condition accessor
 * with a nullability annotation.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface ElseIf extends ControlStatement {

  /**
   * Condition that holds only for instances of this interface or its subtypes.
   */
  static final Condition<PsiElement> INSTANCEOF = new Condition<PsiElement>() {
      @Override
      public boolean value(PsiElement element) {
        return element instanceof ElseIf;

      }
    };

  /**
   * Redeclared to mark the result nullable, so callers must check for null before using the
   * condition.
   */
  @Override
  @Nullable
  public PhpPsiElement getCondition();
}
