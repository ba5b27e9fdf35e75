// Stands in for the host IDE's class of the same name: only the members this project calls.
// The project's open editors, one text editor per file.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

public class FileEditorManager {
  private final Map<VirtualFile, TextEditor> myEditors = new HashMap<>();

  public static FileEditorManager getInstance(Project project) {
    return project.getService(FileEditorManager.class);
  }

  public synchronized TextEditor openTextEditor(VirtualFile file) {
    return myEditors.computeIfAbsent(file, f -> {
      try {
        return new TextEditor(new Editor(new Document(f)));
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    });
  }

  public synchronized FileEditor getSelectedEditor(VirtualFile file) {
    return myEditors.get(file);
  }
}
