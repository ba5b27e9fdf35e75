/*
 * Describes a conditional expression with condition, true and false branches, plus a condition to
 * filter such elements.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface TernaryExpression extends PhpExpression {

  /**
   * Returns false for null and for every element that is not a TernaryExpression.
   */
  static final Condition<PsiElement> INSTANCEOF = new Condition<PsiElement>() {
      @Override
      public boolean value(PsiElement e) {
        return e instanceof TernaryExpression;
      }
    };

	/**
	 * All three parts are nullable, so each must be checked before use.
	 */
	@Nullable
	public PhpPsiElement getTrueVariant();

	@Nullable
	public PhpPsiElement getFalseVariant();

	@Nullable
	public PhpPsiElement getCondition();

  /**
   * A boolean query with no parameters that each implementation answers for itself.
   */
  boolean isShort();
}
