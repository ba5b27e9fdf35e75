// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.lang;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public interface ASTNode {
  IElementType getElementType();

  TextRange getTextRange();

  ASTNode findChildByType(IElementType type);

  PsiElement getPsi();
}
