// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class OpenFileDescriptor {
  private final Project myProject;
  private final VirtualFile myFile;
  private final int myOffset;

  public OpenFileDescriptor(Project project, VirtualFile file, int offset) {
    myProject = project;
    myFile = file;
    myOffset = offset;
  }

  /** Opens the file in an editor with the caret at the offset. */
  public void navigate(boolean requestFocus) {
    FileEditorManager.getInstance(myProject).openTextEditor(myFile).getEditor().moveCaretToOffset(myOffset);
  }
}
