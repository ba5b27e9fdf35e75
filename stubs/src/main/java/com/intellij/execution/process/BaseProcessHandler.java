// Stands in for the host IDE's class of the same name: only the members this project calls.
// startNotify reads the process's output and error streams in the given charset, reports text as it
// arrives, and the exit code once both streams have ended and the process has exited.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

public class BaseProcessHandler {
  protected final Process myProcess;
  protected final String myCommandLine;
  private final Charset myCharset;
  private final List<ProcessListener> myListeners = new CopyOnWriteArrayList<>();
  private final CountDownLatch myTerminated = new CountDownLatch(1);

  public BaseProcessHandler(Process process, String commandLine, Charset charset) {
    myProcess = process;
    myCommandLine = commandLine;
    myCharset = charset;
  }

  public void addProcessListener(ProcessListener listener) {
    myListeners.add(listener);
  }

  /**
   * In the IDE, startNotify also first tells listeners that the process has started. In this stub
   * it only starts the reader and waiter threads.
   */
  public void startNotify() {
    Thread out = reader(myProcess.getInputStream(), ProcessOutputTypes.STDOUT);
    Thread err = reader(myProcess.getErrorStream(), ProcessOutputTypes.STDERR);
    Thread waiter = new Thread(() -> {
      try {
        out.join();
        err.join();
        notifyProcessTerminated(myProcess.waitFor());
      }
      catch (InterruptedException ignored) {
      }
    }, "process waiter: " + myCommandLine);
    waiter.setDaemon(true);
    waiter.start();
  }

  private Thread reader(InputStream stream, Key outputType) {
    Thread thread = new Thread(() -> {
      char[] buffer = new char[8192];
      try (Reader reader = new InputStreamReader(stream, myCharset)) {
        int n;
        while ((n = reader.read(buffer)) > 0) {
          notifyTextAvailable(new String(buffer, 0, n), outputType);
        }
      }
      catch (IOException ignored) {
      }
    }, "process reader: " + myCommandLine);
    thread.setDaemon(true);
    thread.start();
    return thread;
  }

  public void notifyTextAvailable(String text, Key outputType) {
    for (ProcessListener listener : myListeners) {
      listener.onTextAvailable(text, outputType);
    }
  }

  protected void notifyProcessTerminated(int exitCode) {
    for (ProcessListener listener : myListeners) {
      listener.processTerminated(exitCode);
    }
    myTerminated.countDown();
  }

  public void destroyProcess() {
    myProcess.destroy();
  }

  public boolean waitFor() {
    try {
      myTerminated.await();
      return true;
    }
    catch (InterruptedException e) {
      return false;
    }
  }
}
