// Stands in for the host IDE's white space element.
package com.intellij.psi.impl;

import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;

public class PsiWhiteSpaceImpl extends PsiTreeElement implements PsiWhiteSpace {
  public static final IElementType WHITE_SPACE = new IElementType("WHITE_SPACE");

  public PsiWhiteSpaceImpl(int startOffset, int endOffset) {
    super(WHITE_SPACE, startOffset, endOffset);
  }
}
