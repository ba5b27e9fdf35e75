/*
 * Models the Console.messageRepeatCountUpdated event payload, a repeat count and timestamp, and
 * ties that event name to its parser.
 */
package org.jetbrains.wip.protocol.console

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

interface MessageRepeatCountUpdatedEventData {
  val count: Int
  val timestamp: Double

  companion object TYPE : EventType<MessageRepeatCountUpdatedEventData, ProtocolResponseReader>("Console.messageRepeatCountUpdated") {
    /**
     * Parsing of the JSON payload is delegated to the protocol reader.
     */
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): MessageRepeatCountUpdatedEventData {
      return protocolReader.readConsoleMessageRepeatCountUpdatedEventData(reader)
    }
  }
}
