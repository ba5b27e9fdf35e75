/*
 * Describes the Network.webSocketFrameError payload: request identifier, timestamp and error
 * message.
 */
package org.jetbrains.wip.protocol.network

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

interface WebSocketFrameErrorEventData {
  /**
   * TYPE pairs the event name with read, and read does no parsing itself: it returns whatever
   * readNetworkWebSocketFrameErrorEventData builds from the JsonReaderEx.
   */
  companion object TYPE : EventType<WebSocketFrameErrorEventData, ProtocolResponseReader>("Network.webSocketFrameError") {
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): WebSocketFrameErrorEventData {
      return protocolReader.readNetworkWebSocketFrameErrorEventData(reader)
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
   * WebSocket frame error message.
   */
  fun errorMessage(): String
}
