/*
 * Holds a task's name, description and file type, each set once in the constructor and only read
 * afterwards; nothing checks the arguments, so any of them may be null.
 */
package com.intellij.plugins.watcher.model;

import com.intellij.openapi.fileTypes.FileType;

/**
 * The options of a file watcher task.
 */
public class TaskOptions {
  private final String myName;
  private final String myDescription;
  private final FileType myFileType;

  public TaskOptions(String name, String description, FileType fileType) {
    myName = name;
    myDescription = description;
    myFileType = fileType;
  }

  public String getName() {
    return myName;
  }

  public String getDescription() {
    return myDescription;
  }

  public FileType getFileType() {
    return myFileType;
  }
}
