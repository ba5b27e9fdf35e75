// Stands in for the host IDE's class of the same name: only the members this project calls.
// Starts the command line's process; the process is destroyed when this JVM exits, as the IDE does.
package com.intellij.execution.process;

import com.intellij.execution.configurations.GeneralCommandLine;

import java.io.IOException;
import java.nio.charset.Charset;

public class OSProcessHandler extends BaseProcessHandler {
  public OSProcessHandler(GeneralCommandLine commandLine) throws IOException {
    super(commandLine.createProcess(), commandLine.getCommandLineString(), Charset.defaultCharset());
    Runtime.getRuntime().addShutdownHook(new Thread(myProcess::destroy));
  }
}
