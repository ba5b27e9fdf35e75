package com.jetbrains.php.lang.psi;

import com.intellij.psi.PsiFile;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

public interface PhpFile extends PsiFile {
  /**
   * The file's first PHP element, or null.
   */
  PhpPsiElement getFirstPsiChild();
}
