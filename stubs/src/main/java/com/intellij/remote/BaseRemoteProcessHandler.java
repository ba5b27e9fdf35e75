// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.remote;

import com.intellij.execution.process.BaseProcessHandler;

import java.nio.charset.Charset;

public class BaseRemoteProcessHandler extends BaseProcessHandler {
  public BaseRemoteProcessHandler(Process process, String commandLine, Charset charset) {
    super(process, commandLine, charset);
  }
}
