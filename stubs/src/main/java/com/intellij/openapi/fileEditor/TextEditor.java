// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;

public class TextEditor implements FileEditor {
  private final Editor myEditor;

  public TextEditor(Editor editor) {
    myEditor = editor;
  }

  public Editor getEditor() {
    return myEditor;
  }
}
