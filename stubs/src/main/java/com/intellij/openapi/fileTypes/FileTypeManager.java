// Stands in for the host IDE's class of the same name: only the members this project calls.
// The host's registry of file types by extension; plug-ins' file types are registered into it.
package com.intellij.openapi.fileTypes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileTypeManager {
  private static final FileTypeManager ourInstance = new FileTypeManager();
  private final Map<String, FileType> myTypes = new ConcurrentHashMap<>();

  public static FileTypeManager getInstance() {
    return ourInstance;
  }

  public void registerFileType(FileType type) {
    myTypes.put(type.getDefaultExtension(), type);
  }

  /** The registered type for the name's extension, or null. */
  public FileType getFileTypeByFileName(String name) {
    int dot = name.lastIndexOf('.');
    return dot < 0 ? null : myTypes.get(name.substring(dot + 1));
  }
}
