/*
 * Models the payload of Network.webSocketFrameReceived, whose response is a nested
 * WebSocketFrameValue holding opcode, mask and payload data; the companion TYPE supplies the event
 * name and a read that delegates parsing to ProtocolResponseReader.
 */
package org.jetbrains.wip.protocol.network

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

/**
 * Fired when WebSocket message is received.
 */
interface WebSocketFrameReceivedEventData {
  companion object TYPE : EventType<WebSocketFrameReceivedEventData, ProtocolResponseReader>("Network.webSocketFrameReceived") {
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): WebSocketFrameReceivedEventData {
      return protocolReader.readNetworkWebSocketFrameReceivedEventData(reader)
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
