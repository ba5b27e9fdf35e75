package com.jetbrains.php.util.pathmapper;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

/**
 * Maps the paths PHP reports to the project's files; a local interpreter's paths are the files' own.
 */
public class PhpPathMapper {
  public static PhpPathMapper create(Project project) {
    return new PhpPathMapper();
  }

  public VirtualFile getLocalFile(String path) {
    File file = new File(path);
    return file.isFile() ? new VirtualFile(file) : null;
  }
}
