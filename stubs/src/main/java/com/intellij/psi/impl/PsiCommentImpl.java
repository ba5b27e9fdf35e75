// Stands in for the host IDE's comment element: a comment token of the given type.
package com.intellij.psi.impl;

import com.intellij.psi.PsiComment;
import com.intellij.psi.tree.IElementType;

public class PsiCommentImpl extends PsiTreeElement implements PsiComment {
  public PsiCommentImpl(IElementType type, int startOffset, int endOffset) {
    super(type, startOffset, endOffset);
  }
}
