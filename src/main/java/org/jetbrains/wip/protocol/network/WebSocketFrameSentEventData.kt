/*
 * Matches the received-frame event for Network.webSocketFrameSent: it has the same fields, and its
 * response is also a WebSocketFrameValue.
 */
package org.jetbrains.wip.protocol.network

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

/**
 * Fired when WebSocket message is sent.
 */
interface WebSocketFrameSentEventData {
  companion object TYPE : EventType<WebSocketFrameSentEventData, ProtocolResponseReader>("Network.webSocketFrameSent") {
    /**
     * This override only picks the sent-frame method of ProtocolResponseReader and passes the
     * JsonReaderEx through unchanged.
     */
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): WebSocketFrameSentEventData {
      return protocolReader.readNetworkWebSocketFrameSentEventData(reader)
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
  fun response(): WebSocketFrameValue
}
