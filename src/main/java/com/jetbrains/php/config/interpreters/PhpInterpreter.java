package com.jetbrains.php.config.interpreters;

/**
 * A configured PHP interpreter: its name, the path to its php executable, and whether it is remote.
 */
public class PhpInterpreter {
  private final String myName;
  private final String myPathToPhpExecutable;
  private final boolean myRemote;

  public PhpInterpreter(String name, String pathToPhpExecutable, boolean remote) {
    myName = name;
    myPathToPhpExecutable = pathToPhpExecutable;
    myRemote = remote;
  }

  public String getName() {
    return myName;
  }

  public String getPathToPhpExecutable() {
    return myPathToPhpExecutable;
  }

  public boolean isRemote() {
    return myRemote;
  }
}
