// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.codeInsight.template;

public class Template {
  private final StringBuilder myText = new StringBuilder();
  private int myEndOffset = -1;
  private boolean myToReformat;

  public void addTextSegment(String text) {
    myText.append(text);
  }

  public void addEndVariable() {
    myEndOffset = myText.length();
  }

  public void setToReformat(boolean toReformat) {
    myToReformat = toReformat;
  }

  public boolean isToReformat() {
    return myToReformat;
  }

  public String getTemplateText() {
    return myText.toString();
  }

  /** Where the caret goes when the template ends: the end variable, or the end of the text. */
  public int getEndOffset() {
    return myEndOffset < 0 ? myText.length() : myEndOffset;
  }
}
