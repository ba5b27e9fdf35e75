/*
 * Models the Console.messagesCleared event, which carries no fields; the companion binds that
 * event name to a reader.
 */
package org.jetbrains.wip.protocol.console

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

interface MessagesClearedEventData {
  companion object TYPE : EventType<MessagesClearedEventData, ProtocolResponseReader>("Console.messagesCleared") {
    /**
     * Parsing is delegated to the protocol reader.
     */
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): MessagesClearedEventData {
      return protocolReader.readConsoleMessagesClearedEventData(reader)
    }
  }
}
