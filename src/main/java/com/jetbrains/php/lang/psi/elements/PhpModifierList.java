/*
 * Represents a member's modifier list, with one boolean query per modifier and a condition to
 * filter such lists.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

public interface PhpModifierList extends PhpPsiElement {

    /**
     * Implicitly public static final as an interface field, so it matches any declaration's
     * modifier list.
     */
    Condition<PsiElement> INSTANCEOF = new Condition<PsiElement>() {
      @Override
      public boolean value(PsiElement element) {
        return element instanceof PhpModifierList;
      }
    };

    /**
     * Each query answers independently for a single modifier.
     */
    boolean hasPublic();
    boolean hasProtected();
    boolean hasPrivate();
    boolean hasFinal();
    boolean hasAbstract();
    boolean hasStatic();
}
