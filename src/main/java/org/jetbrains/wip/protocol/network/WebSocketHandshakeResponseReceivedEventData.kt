/*
 * Describes the Network.webSocketHandshakeResponseReceived payload, carrying a request identifier,
 * a timestamp and a WebSocketResponseValue. The companion TYPE names the event for EventType and
 * implements read by delegating to ProtocolResponseReader, which constructs the object from the
 * JSON.
 */
package org.jetbrains.wip.protocol.network

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

/**
 * Fired when HTTP response is available.
 */
interface WebSocketHandshakeResponseReceivedEventData {
  companion object TYPE : EventType<WebSocketHandshakeResponseReceivedEventData, ProtocolResponseReader>("Network.webSocketHandshakeResponseReceived") {
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): WebSocketHandshakeResponseReceivedEventData {
      return protocolReader.readNetworkWebSocketHandshakeResponseReceivedEventData(reader)
    }
  }

  /**
   * Request identifier.
   */
  fun requestId(): String

  /**
   * Timestamp.
   */
  val timestamp: Double

  /**
   * WebSocket response data.
   */
  fun response(): WebSocketResponseValue
}
