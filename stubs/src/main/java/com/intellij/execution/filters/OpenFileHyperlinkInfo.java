// Stands in for the host IDE's class of the same name: only the members this project calls.
// A link to a line of a file (lines from 0); following it names the place, as there is no editor here.
package com.intellij.execution.filters;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class OpenFileHyperlinkInfo implements HyperlinkInfo {
  private final VirtualFile myFile;
  private final int myLine;

  public OpenFileHyperlinkInfo(Project project, VirtualFile file, int line) {
    myFile = file;
    myLine = line;
  }

  public VirtualFile getFile() {
    return myFile;
  }

  public int getLine() {
    return myLine;
  }

  @Override
  public void navigate(Project project) {
    System.out.println("open " + myFile.getPath() + ":" + (myLine + 1));
  }

  @Override
  public String toString() {
    return myFile.getPath() + ":" + (myLine + 1);
  }
}
