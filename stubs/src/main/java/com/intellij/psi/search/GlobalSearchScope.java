// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.psi.search;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.Arrays;

public abstract class GlobalSearchScope {
  private final Project myProject;

  protected GlobalSearchScope(Project project) {
    myProject = project;
  }

  public Project getProject() {
    return myProject;
  }

  public abstract boolean contains(VirtualFile file);

  /** The project's files: those under its base folder. */
  public static GlobalSearchScope projectScope(Project project) {
    String base = new File(project.getBasePath()).getAbsolutePath() + File.separator;
    return new GlobalSearchScope(project) {
      @Override
      public boolean contains(VirtualFile file) {
        return file.toFile().getPath().startsWith(base);
      }
    };
  }

  public static GlobalSearchScope getScopeRestrictedByFileTypes(GlobalSearchScope scope, FileType... fileTypes) {
    return new GlobalSearchScope(scope.getProject()) {
      @Override
      public boolean contains(VirtualFile file) {
        return scope.contains(file) && Arrays.asList(fileTypes).contains(file.getFileType());
      }
    };
  }
}
