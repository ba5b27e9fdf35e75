// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class CommonDataKeys {
  public static final DataKey<Project> PROJECT = DataKey.create("project");
  public static final DataKey<VirtualFile> VIRTUAL_FILE = DataKey.create("virtualFile");
}
