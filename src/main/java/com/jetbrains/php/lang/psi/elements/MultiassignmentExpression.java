/*
 * Declares an assignment expression with several target variables, plus a condition to filter such
 * expressions from PSI elements.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface MultiassignmentExpression extends AssignmentExpression {

  /**
   * Matches only instances of this interface, so ordinary assignment expressions fail it.
   */
  static final Condition<PsiElement> INSTANCEOF = new Condition<PsiElement>() {
      @Override
      public boolean value(PsiElement element) {
        return element instanceof MultiassignmentExpression;
      }
    };

  /**
   * Returns the assignment targets; the list is never null, so callers can loop over it directly.
   */
  @NotNull
  public List<PhpPsiElement> getVariables();
}
