// Stands in for the host IDE's class of the same name: only the members this project calls.
// The text of a file open in an editor; each change is saved to the file at once.
package com.intellij.openapi.editor;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Document {
  private final VirtualFile myFile;
  private String myText;

  public Document(VirtualFile file) throws IOException {
    myFile = file;
    myText = new String(file.contentsToByteArray(), StandardCharsets.UTF_8);
  }

  public String getText() {
    return myText;
  }

  public void insertString(int offset, String text) {
    replaceString(offset, offset, text);
  }

  public void replaceString(int start, int end, String text) {
    myText = myText.substring(0, start) + text + myText.substring(end);
    try {
      Files.writeString(myFile.toFile().toPath(), myText);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
