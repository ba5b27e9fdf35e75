package com.jetbrains.php.tools.quality;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Turns a quality tool's output, line by line, into its messages.
 */
public abstract class QualityToolMessageProcessor {
  private final List<QualityToolMessage> myMessages = Collections.synchronizedList(new ArrayList<>());
  private volatile boolean myDone;

  /**
   * Called for each whole line of the tool's output, without its line separator.
   */
  public abstract void parseLine(String line);

  protected void addMessage(QualityToolMessage message) {
    myMessages.add(message);
  }

  /**
   * Called once after the last line.
   */
  public void done() {
    myDone = true;
  }

  public boolean isDone() {
    return myDone;
  }

  public List<QualityToolMessage> getMessages() {
    return new ArrayList<>(myMessages);
  }
}
