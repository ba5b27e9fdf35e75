package com.jetbrains.php.lang.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;

public class PhpPsiUtil {
  /**
   * The first sibling after the element (or the element itself, when not strict) that is not white
   * space, or null.
   */
  public static PsiElement getNextSiblingIgnoreWhitespace(PsiElement element, boolean strict) {
    PsiElement sibling = strict ? element.getNextSibling() : element;
    while (sibling instanceof PsiWhiteSpace) {
      sibling = sibling.getNextSibling();
    }
    return sibling;
  }
}
