/*
 * Declares the PSI control-statement type for a for loop, exposing its three header sections as
 * separate expression arrays.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface For extends ControlStatement {

  /**
   * Filter condition that matches only For instances and never null.
   */
  static final Condition<PsiElement> INSTANCEOF = new Condition<PsiElement>() {
      @Override
      public boolean value(PsiElement element) {
        return element instanceof For;
      }
    };
  
  /**
   * All three accessors are annotated not-null, so an empty section should be read as an empty
   * array rather than null.
   */
  @NotNull
  PhpPsiElement [] getInitialExpressions();

  @NotNull
  PhpPsiElement [] getConditionalExpressions();

  @NotNull
  PhpPsiElement [] getRepeatedExpressions();
}
