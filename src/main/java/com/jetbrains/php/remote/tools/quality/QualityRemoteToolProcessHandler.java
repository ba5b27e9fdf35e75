/*
 * Runs a quality tool as a remote JSch-based process and passes its output and exit code to a
 * QualityToolOutputProcessor built around the given message processor, so the tool's reports reach
 * that processor.
 */
package com.jetbrains.php.remote.tools.quality;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.encoding.EncodingManager;
import com.intellij.remote.BaseRemoteProcessHandler;
import com.jetbrains.php.tools.quality.QualityToolMessageProcessor;
import com.jetbrains.php.tools.quality.QualityToolOutputProcessor;
import com.jetbrains.plugins.remotesdk.transport.JschProcess;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QualityRemoteToolProcessHandler extends BaseRemoteProcessHandler {
  private QualityToolOutputProcessor myOutputProcessor;

  public QualityRemoteToolProcessHandler(@NotNull JschProcess process,
                                         @NotNull QualityToolMessageProcessor messageProcessor,
                                         @Nullable String commandLine) {
    // Process output is decoded with the IDE's default charset.
    super(process, commandLine, EncodingManager.getInstance().getDefaultCharset());
    myOutputProcessor = new QualityToolOutputProcessor(messageProcessor);
  }

  public void notifyTextAvailable(String text, Key outputType) {
    // Text goes to the output processor only; this method does not call the base implementation.
    myOutputProcessor.notifyTextAvailable(text, outputType);
  }

  @Override
  protected void notifyProcessTerminated(int exitCode) {
    // The processor sees the exit code before the base handler's own termination handling runs.
    myOutputProcessor.notifyProcessTerminated(exitCode);
    super.notifyProcessTerminated(exitCode);
  }
}
