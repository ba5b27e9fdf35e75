// Stands in for the host IDE's PSI tree: an element of a parsed file, of one element type, over a
// range of the file's text, with its children in order. It is its own AST node.
package com.intellij.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

public class PsiTreeElement implements PsiElement, ASTNode {
  private final IElementType myType;
  private final int myStartOffset;
  private int myEndOffset;
  private PsiTreeElement myParent;
  private final List<PsiTreeElement> myChildren = new ArrayList<>();

  public PsiTreeElement(IElementType type, int startOffset, int endOffset) {
    myType = type;
    myStartOffset = startOffset;
    myEndOffset = endOffset;
  }

  public <T extends PsiTreeElement> T addChild(T child) {
    ((PsiTreeElement)child).myParent = this;
    myChildren.add(child);
    return child;
  }

  /** Sets where the element ends, once a parser has read it to its end. */
  protected void setEndOffset(int endOffset) {
    myEndOffset = endOffset;
  }

  public List<PsiTreeElement> getChildrenList() {
    return myChildren;
  }

  @Override
  public IElementType getElementType() {
    return myType;
  }

  @Override
  public TextRange getTextRange() {
    return new TextRange(myStartOffset, myEndOffset);
  }

  @Override
  public String getText() {
    return ((PsiFileBase)getContainingFile()).getFileText().substring(myStartOffset, myEndOffset);
  }

  @Override
  public PsiElement getParent() {
    return myParent;
  }

  @Override
  public PsiElement getFirstChild() {
    return myChildren.isEmpty() ? null : myChildren.get(0);
  }

  @Override
  public PsiElement getLastChild() {
    return myChildren.isEmpty() ? null : myChildren.get(myChildren.size() - 1);
  }

  @Override
  public PsiElement getNextSibling() {
    if (myParent == null) return null;
    int index = myParent.myChildren.indexOf(this);
    return index + 1 < myParent.myChildren.size() ? myParent.myChildren.get(index + 1) : null;
  }

  @Override
  public ASTNode getNode() {
    return this;
  }

  @Override
  public ASTNode findChildByType(IElementType type) {
    for (PsiTreeElement child : myChildren) {
      if (child.myType == type) return child;
    }
    return null;
  }

  @Override
  public PsiElement getPsi() {
    return this;
  }

  @Override
  public PsiFile getContainingFile() {
    return myParent == null ? null : myParent.getContainingFile();
  }

  @Override
  public String toString() {
    return myType + " " + getTextRange().getStartOffset() + ".." + getTextRange().getEndOffset();
  }
}
