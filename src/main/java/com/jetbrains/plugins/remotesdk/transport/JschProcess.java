/*
 * Wraps a JSch exec channel as a java.lang.Process, so callers can read its streams, wait for it
 * and stop it like a local process. The constructor takes the channel's streams and then connects
 * it, which starts the remote command; waitFor and exitValue read the exit status only once the
 * channel is closed.
 */
package com.jetbrains.plugins.remotesdk.transport;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSchException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A process that runs on a remote machine through an SSH exec channel.
 */
public class JschProcess extends Process {
  private static final int POLL_MILLIS = 20;

  private final ChannelExec myChannel;
  private final InputStream myInputStream;
  private final InputStream myErrorStream;
  private final OutputStream myOutputStream;

  /**
   * Starts the channel's command.
   */
  public JschProcess(ChannelExec channel) throws JSchException, IOException {
    myChannel = channel;
    myInputStream = channel.getInputStream();
    myErrorStream = channel.getErrStream();
    myOutputStream = channel.getOutputStream();
    channel.connect();
  }

  @Override
  public OutputStream getOutputStream() {
    return myOutputStream;
  }

  @Override
  public InputStream getInputStream() {
    return myInputStream;
  }

  @Override
  public InputStream getErrorStream() {
    return myErrorStream;
  }

  @Override
  public int waitFor() throws InterruptedException {
    // The wait polls isClosed every POLL_MILLIS milliseconds; an interrupt during the sleep ends
    // it with InterruptedException.
    while (!myChannel.isClosed()) {
      Thread.sleep(POLL_MILLIS);
    }
    return myChannel.getExitStatus();
  }

  @Override
  public int exitValue() {
    if (!myChannel.isClosed()) throw new IllegalThreadStateException("the remote process has not exited");
    return myChannel.getExitStatus();
  }

  @Override
  public void destroy() {
    myChannel.disconnect();
  }
}
