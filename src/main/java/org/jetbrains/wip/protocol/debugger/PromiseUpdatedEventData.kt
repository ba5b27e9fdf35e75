package org.jetbrains.wip.protocol.debugger

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.wip.protocol.ProtocolResponseReader

interface PromiseUpdatedEventData{
  fun eventType(): EventType

  fun promise(): PromiseDetailsValue

  enum class EventType {
    // promise has been created
    NEW,

    // promise has been updated
    UPDATE,

    // promise has been garbage collected
    GC,
    NO_ENUM_CONST
  }

  /**
   * The base type is fully qualified because the simple name EventType would resolve to the nested
   * enum inside this interface.
   */
  object TYPE : org.jetbrains.jsonProtocol.EventType<PromiseUpdatedEventData, ProtocolResponseReader>("Debugger.promiseUpdated") {
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx) = protocolReader.readDebuggerPromiseUpdatedEventData(reader)
  }
}
