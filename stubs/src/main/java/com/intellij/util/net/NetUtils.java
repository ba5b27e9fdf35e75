// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.util.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class NetUtils {
  public static InetAddress getLoopbackAddress() {
    return InetAddress.getLoopbackAddress();
  }

  public static int findAvailableSocketPort() throws IOException {
    try (ServerSocket socket = new ServerSocket(0, 1, getLoopbackAddress())) {
      return socket.getLocalPort();
    }
  }
}
