// Stands in for the host IDE's class of the same name: only the members this project calls.
// A file of the local file system.
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class VirtualFile {
  private final File myFile;

  public VirtualFile(File file) {
    myFile = file.getAbsoluteFile();
  }

  public String getName() {
    return myFile.getName();
  }

  public String getPath() {
    return myFile.getPath().replace(File.separatorChar, '/');
  }

  public VirtualFile getParent() {
    File parent = myFile.getParentFile();
    return parent == null ? null : new VirtualFile(parent);
  }

  public boolean isDirectory() {
    return myFile.isDirectory();
  }

  /** Whether the file's permissions let its owner write it (as root may write any file). */
  public boolean isWritable() {
    try {
      return Files.getPosixFilePermissions(myFile.toPath()).contains(java.nio.file.attribute.PosixFilePermission.OWNER_WRITE);
    }
    catch (IOException | UnsupportedOperationException e) {
      return myFile.canWrite();
    }
  }

  public FileType getFileType() {
    return FileTypeManager.getInstance().getFileTypeByFileName(getName());
  }

  public byte[] contentsToByteArray() throws IOException {
    return Files.readAllBytes(myFile.toPath());
  }

  public File toFile() {
    return myFile;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof VirtualFile && ((VirtualFile)o).myFile.equals(myFile);
  }

  @Override
  public int hashCode() {
    return myFile.hashCode();
  }

  @Override
  public String toString() {
    return getPath();
  }
}
