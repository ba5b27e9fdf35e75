/*
 * Holds one finding of a quality tool as an immutable value: the file path as the tool printed it,
 * the line, an error or warning severity and the text.
 */
package com.jetbrains.php.tools.quality;

/**
 * One message of a quality tool: where it is and what it says.
 */
public class QualityToolMessage {
  public enum Severity {ERROR, WARNING}

  private final String myFile;
  private final int myLine;
  private final Severity mySeverity;
  private final String myText;

  public QualityToolMessage(String file, int line, Severity severity, String text) {
    myFile = file;
    myLine = line;
    mySeverity = severity;
    myText = text;
  }

  public String getFile() {
    return myFile;
  }

  public int getLine() {
    return myLine;
  }

  public Severity getSeverity() {
    return mySeverity;
  }

  public String getText() {
    return myText;
  }

  @Override
  public String toString() {
    // Gives, for example, "a.php:3: WARNING Unused variable".
    return myFile + ":" + myLine + ": " + mySeverity + " " + myText;
  }
}
