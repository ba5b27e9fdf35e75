/*
 * Describes the payload of the Network.webSocketClosed event and binds that event name to a
 * parser: the companion TYPE's read hands the JSON reader to ProtocolResponseReader, which builds
 * the instance.
 */
package org.jetbrains.wip.protocol.network

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

interface WebSocketClosedEventData {
  companion object TYPE : EventType<WebSocketClosedEventData, ProtocolResponseReader>("Network.webSocketClosed") {
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): WebSocketClosedEventData {
      return protocolReader.readNetworkWebSocketClosedEventData(reader)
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
}
