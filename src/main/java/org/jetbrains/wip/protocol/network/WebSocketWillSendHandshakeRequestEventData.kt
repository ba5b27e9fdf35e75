/*
 * Types the Network.webSocketWillSendHandshakeRequest event, which carries a request id, two
 * Double times and a WebSocketRequestValue. The nested TYPE object ties that event name to its
 * read method. read passes the JSON reader to ProtocolResponseReader, which builds this data.
 */
package org.jetbrains.wip.protocol.network

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

interface WebSocketWillSendHandshakeRequestEventData {
  fun requestId(): String
  val timestamp: Double
  val wallTime: Double
  fun request(): WebSocketRequestValue

  object TYPE : EventType<WebSocketWillSendHandshakeRequestEventData, ProtocolResponseReader>("Network.webSocketWillSendHandshakeRequest") {
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): WebSocketWillSendHandshakeRequestEventData = protocolReader.readNetworkWebSocketWillSendHandshakeRequestEventData(reader)
  }
}
