// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.execution.configurations;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeneralCommandLine {
  private String myExePath;
  private final List<String> myParameters = new ArrayList<>();

  public String getExePath() {
    return myExePath;
  }

  public void setExePath(String exePath) {
    myExePath = exePath;
  }

  public void addParameter(String parameter) {
    myParameters.add(parameter);
  }

  public Process createProcess() throws IOException {
    List<String> command = new ArrayList<>();
    command.add(myExePath);
    command.addAll(myParameters);
    return new ProcessBuilder(command).start();
  }

  public String getCommandLineString() {
    return myExePath + (myParameters.isEmpty() ? "" : " " + String.join(" ", myParameters));
  }
}
