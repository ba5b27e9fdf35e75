// Stands in for the host IDE's base of parsed files: the root of a PsiTreeElement tree over the text.
package com.intellij.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

public class PsiFileBase extends PsiTreeElement implements PsiFile {
  private final Project myProject;
  private final VirtualFile myFile;
  private final String myText;

  public PsiFileBase(IElementType type, Project project, VirtualFile file, String text) {
    super(type, 0, text.length());
    myProject = project;
    myFile = file;
    myText = text;
  }

  public String getFileText() {
    return myText;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myFile;
  }

  @Override
  public PsiFile getContainingFile() {
    return this;
  }
}
