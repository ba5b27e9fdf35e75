// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.codeInsight;

import com.intellij.psi.PsiElement;

public class FileModificationService {
  private static final FileModificationService ourInstance = new FileModificationService();

  public static FileModificationService getInstance() {
    return ourInstance;
  }

  /** Whether the element's file can be written. */
  public boolean preparePsiElementForWrite(PsiElement element) {
    return element != null && element.getContainingFile().getVirtualFile().isWritable();
  }
}
