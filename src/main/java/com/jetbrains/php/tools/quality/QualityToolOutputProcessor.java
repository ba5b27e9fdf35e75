package com.jetbrains.php.tools.quality;

import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.openapi.util.Key;

/**
 * Collects a quality tool's standard output into lines and hands them to its message processor.
 */
public class QualityToolOutputProcessor {
  private final QualityToolMessageProcessor myMessageProcessor;
  private final StringBuilder myPendingLine = new StringBuilder();

  public QualityToolOutputProcessor(QualityToolMessageProcessor messageProcessor) {
    myMessageProcessor = messageProcessor;
  }

  public synchronized void notifyTextAvailable(String text, Key outputType) {
    if (outputType != ProcessOutputTypes.STDOUT) return;
    myPendingLine.append(text);
    int end;
    while ((end = myPendingLine.indexOf("\n")) >= 0) {
      myMessageProcessor.parseLine(myPendingLine.substring(0, end).replace("\r", ""));
      myPendingLine.delete(0, end + 1);
    }
  }

  /**
   * Hands on the last line, if it had no line separator, and finishes the message processor.
   */
  public synchronized void notifyProcessTerminated(int exitCode) {
    if (myPendingLine.length() > 0) {
      myMessageProcessor.parseLine(myPendingLine.toString());
      myPendingLine.setLength(0);
    }
    myMessageProcessor.done();
  }
}
