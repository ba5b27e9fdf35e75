// Stands in for the host IDE's class of the same name: only the members this project calls.
// A file's PSI comes from the parser registered for its file type.
package com.intellij.psi;

import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;

public class PsiManager {
  private final Project myProject;

  public PsiManager(Project project) {
    myProject = project;
  }

  public static PsiManager getInstance(Project project) {
    return project.getService(PsiManager.class);
  }

  public PsiFile findFile(VirtualFile file) {
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forFileType(file.getFileType());
    if (definition == null || file.isDirectory()) return null;
    try {
      return definition.createFile(myProject, file, VfsUtilCore.loadText(file));
    }
    catch (IOException e) {
      return null;
    }
  }
}
