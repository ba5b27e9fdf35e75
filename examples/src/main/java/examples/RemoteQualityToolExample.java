package examples;

import com.intellij.execution.process.ProcessListener;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jetbrains.php.remote.tools.quality.QualityRemoteToolProcessHandler;
import com.jetbrains.php.tools.quality.QualityToolMessage;
import com.jetbrains.php.tools.quality.phpcs.PhpCSMessageProcessor;
import com.jetbrains.plugins.remotesdk.transport.JschProcess;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;

import java.io.File;
import java.nio.file.Files;

/**
 * Plays the IDE and the remote machine: an SSH server on loopback runs commands on this machine;
 * phpcs runs there on a PHP file with a few faults through JSch, and its messages are printed.
 */
public class RemoteQualityToolExample {
  private static final String PASSWORD = "remote-interpreter";

  /** The remote machine: an SSH server on a free loopback port that runs commands here. */
  public static SshServer startSshServer() throws Exception {
    SshServer server = SshServer.setUpDefaultServer();
    server.setHost("127.0.0.1");
    server.setPort(0);
    server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
    server.setPasswordAuthenticator((user, password, session) -> PASSWORD.equals(password));
    server.setCommandFactory(ProcessShellCommandFactory.INSTANCE);
    server.start();
    return server;
  }

  /** Runs the command on the server through an SSH exec channel, as the IDE runs a remote tool. */
  public static JschProcess runRemotely(SshServer server, String command) throws Exception {
    Session session = new JSch().getSession(System.getProperty("user.name"), "127.0.0.1", server.getPort());
    session.setPassword(PASSWORD);
    session.setConfig("StrictHostKeyChecking", "no");
    session.connect();
    ChannelExec channel = (ChannelExec)session.openChannel("exec");
    channel.setCommand(command);
    return new JschProcess(channel);
  }

  public static void main(String[] args) throws Exception {
    File file = File.createTempFile("faulty", ".php");
    Files.writeString(file.toPath(), "<?php\nfunction   badly_named ( $a ){\nreturn $a+1 ;}\n");
    SshServer server = startSshServer();
    String command = "phpcs --report=emacs --standard=PSR12 " + file.getPath();
    PhpCSMessageProcessor messages = new PhpCSMessageProcessor();
    QualityRemoteToolProcessHandler handler = new QualityRemoteToolProcessHandler(runRemotely(server, command), messages, command);
    handler.addProcessListener(new ProcessListener() {
      @Override
      public void processTerminated(int exitCode) {
        for (QualityToolMessage message : messages.getMessages()) {
          System.out.println(message);
        }
        System.out.println("exit code: " + exitCode);
      }
    });
    handler.startNotify();
    handler.waitFor();
    server.stop();
    System.exit(0);
  }
}
