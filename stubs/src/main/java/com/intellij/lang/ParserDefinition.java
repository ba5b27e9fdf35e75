// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.lang;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

public interface ParserDefinition {
  PsiFile createFile(Project project, VirtualFile file, String text);
}
