/*
 * Describes the Network.webSocketCreated event payload, a request identifier plus the WebSocket
 * URL.
 */
package org.jetbrains.wip.protocol.network

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

interface WebSocketCreatedEventData {
  /**
   * The companion, reachable as TYPE, ties the event name string to read, which delegates parsing
   * of the JSON to the matching ProtocolResponseReader method.
   */
  companion object TYPE : EventType<WebSocketCreatedEventData, ProtocolResponseReader>("Network.webSocketCreated") {
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): WebSocketCreatedEventData {
      return protocolReader.readNetworkWebSocketCreatedEventData(reader)
    }
  }

  /**
   * Request identifier.
   */
  fun requestId(): String

  /**
   * WebSocket request URL.
   */
  fun url(): String
}
