/*
 * Represents a whole use statement grouping PhpUse entries, with kind flags and a filter
 * condition.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface PhpUseList extends PhpPsiElement {

  /**
   * Holds only for PhpUseList instances, and is false on null.
   */
  static final Condition<PsiElement> INSTANCEOF = new Condition<PsiElement>() {
      @Override
      public boolean value(PsiElement e) {
        return e instanceof PhpUseList;
      }
    };

  /**
   * These kind flags parallel the ones on PhpUse.
   */
  boolean isTraitImport();

  boolean isOfClass();

  boolean isOfConst();

  boolean isOfFunction();

	/**
	 * Nullable, so callers must check for null before iterating the entries.
	 */
	@Nullable
	public PhpUse [] getDeclarations();
}
