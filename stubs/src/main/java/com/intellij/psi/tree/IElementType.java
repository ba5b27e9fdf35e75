// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.psi.tree;

public class IElementType {
  private final String myDebugName;

  public IElementType(String debugName) {
    myDebugName = debugName;
  }

  @Override
  public String toString() {
    return myDebugName;
  }
}
