// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

public interface ProblemDescriptor {
  PsiElement getPsiElement();
}
