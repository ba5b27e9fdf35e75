// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.openapi.editor;

public class Editor {
  private final Document myDocument;
  private int myCaretOffset;

  public Editor(Document document) {
    myDocument = document;
  }

  public Document getDocument() {
    return myDocument;
  }

  public int getCaretOffset() {
    return myCaretOffset;
  }

  public void moveCaretToOffset(int offset) {
    myCaretOffset = offset;
  }
}
