/*
 * Tests QualityRemoteToolProcessHandler by running commands over SSH against one SSH server
 * started for the whole class. The run helper adds the caller's listener and a second listener
 * that records the exit code. It then starts notification and blocks until the process ends. The
 * tests check three things: tool output reaches the message processor and never reaches listeners'
 * onTextAvailable, the processor is done before processTerminated is delivered, and output holding
 * no messages yields an empty message list.
 */
package com.jetbrains.php.remote.tools.quality;

import com.intellij.execution.process.ProcessListener;
import com.jetbrains.php.tools.quality.QualityToolMessage;
import com.jetbrains.php.tools.quality.QualityToolMessageProcessor;
import com.jetbrains.php.tools.quality.phpcs.PhpCSMessageProcessor;
import examples.RemoteQualityToolExample;
import org.apache.sshd.server.SshServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;

public class QualityRemoteToolProcessHandlerTest {
  /**
   * Static and shared by every test: started in startServer before the first test and stopped in
   * stopServer after the last.
   */
  private static SshServer server;
  @Rule public TemporaryFolder dir = new TemporaryFolder();

  @BeforeClass
  public static void startServer() throws Exception {
    server = RemoteQualityToolExample.startSshServer();
  }

  @AfterClass
  public static void stopServer() throws Exception {
    server.stop();
  }

  /**
   * Both listeners are attached before startNotify, so neither misses an event. The exit code
   * starts at -1, so a run whose processTerminated never fires returns -1 instead of a real code.
   */
  private static int run(String command, QualityToolMessageProcessor processor, ProcessListener listener) throws Exception {
    QualityRemoteToolProcessHandler handler =
      new QualityRemoteToolProcessHandler(RemoteQualityToolExample.runRemotely(server, command), processor, command);
    AtomicInteger exitCode = new AtomicInteger(-1);
    handler.addProcessListener(listener);
    handler.addProcessListener(new ProcessListener() {
      @Override
      public void processTerminated(int code) {
        exitCode.set(code);
      }
    });
    handler.startNotify();
    // waitFor blocks until the remote process has ended, so the exit code read below is final.
    handler.waitFor();
    return exitCode.get();
  }

  /**
   * Builds a shell script that hands the text to printf inside single quotes. A Java "\\n"
   * therefore reaches printf as \n and prints a line break. The text must hold no single quote,
   * and newFile fails if a test calls this twice because the name is fixed.
   */
  private String script(String output) throws Exception {
    File script = dir.newFile("tool.sh");
    Files.writeString(script.toPath(), "printf '" + output + "'\n");
    return "sh " + script.getPath();
  }

  @Test
  public void phpcsMessagesComeOutOfTheRemoteOutput() throws Exception {
    File file = dir.newFile("faulty.php");
    Files.writeString(file.toPath(), "<?php\n\nfunction f() {\n  return 1 ;\n}\n");
    List<String> text = new java.util.ArrayList<>();
    PhpCSMessageProcessor processor = new PhpCSMessageProcessor();
    int exitCode = run("phpcs --report=emacs --standard=PSR12 " + file.getPath(), processor, new ProcessListener() {
      @Override
      public void onTextAvailable(String chunk, com.intellij.openapi.util.Key outputType) {
        text.add(chunk);
      }
    });
    assertEquals(2, exitCode);
    assertTrue("output goes to the output processor only", text.isEmpty());
    List<QualityToolMessage> messages = processor.getMessages();
    assertFalse(messages.isEmpty());
    QualityToolMessage brace = messages.stream().filter(m -> m.getText().contains("Opening brace")).findFirst().get();
    assertEquals(file.getPath(), brace.getFile());
    assertEquals(3, brace.getLine());
    assertEquals(QualityToolMessage.Severity.ERROR, brace.getSeverity());
  }

  @Test
  public void outputProcessorFinishesBeforeTerminationIsAnnounced() throws Exception {
    PhpCSMessageProcessor processor = new PhpCSMessageProcessor();
    AtomicReference<List<QualityToolMessage>> seen = new AtomicReference<>();
    // The first message ends in "\\n" but the second has no line end. A correct result therefore
    // shows that the unterminated last line is still parsed before termination is announced.
    run(script("a.php:1:1: error - First\\nb.php:7:2: warning - Last, with no line end"), processor, new ProcessListener() {
      @Override
      public void processTerminated(int exitCode) {
        assertTrue(processor.isDone());
        seen.set(processor.getMessages());
      }
    });
    // seen is set only inside processTerminated, so if that callback never ran, seen.get() is null
    // and the test fails here.
    assertEquals(2, seen.get().size());
    QualityToolMessage last = seen.get().get(1);
    assertEquals("b.php", last.getFile());
    assertEquals(7, last.getLine());
    assertEquals(QualityToolMessage.Severity.WARNING, last.getSeverity());
    assertEquals("Last, with no line end", last.getText());
  }

  @Test
  public void outputWithNoMessages() throws Exception {
    PhpCSMessageProcessor processor = new PhpCSMessageProcessor();
    // A line with no file:line prefix gives no message, and printf exits with 0. The empty
    // anonymous listener relies on ProcessListener's default methods.
    assertEquals(0, run(script("Time: 20ms; Memory: 6MB\\n"), processor, new ProcessListener() {}));
    assertTrue(processor.isDone());
    assertTrue(processor.getMessages().isEmpty());
  }
}
