// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends PsiElement {
  VirtualFile getVirtualFile();
}
