// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;

public interface PsiElement {
  default Project getProject() {
    return getContainingFile().getProject();
  }

  default String getText() {
    return null;
  }

  default PsiElement getParent() {
    return null;
  }

  default PsiElement getFirstChild() {
    return null;
  }

  default PsiElement getLastChild() {
    return null;
  }

  default PsiElement getNextSibling() {
    return null;
  }

  default ASTNode getNode() {
    return null;
  }

  default PsiFile getContainingFile() {
    return null;
  }

  default TextRange getTextRange() {
    return null;
  }

  default int getTextOffset() {
    return getTextRange().getStartOffset();
  }
}
