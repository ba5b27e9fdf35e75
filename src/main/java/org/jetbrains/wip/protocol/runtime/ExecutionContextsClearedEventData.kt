/*
 * Payload for the contexts-cleared event; it declares no fields, so the event carries meaning only
 * by arriving.
 */
package org.jetbrains.wip.protocol.runtime

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

interface ExecutionContextsClearedEventData {

    /**
     * Decoding still goes through the protocol reader, so this event is read the same way as the
     * other events.
     */
    companion object TYPE : EventType<ExecutionContextsClearedEventData, ProtocolResponseReader>("Runtime.executionContextsCleared") {
        override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): ExecutionContextsClearedEventData {
          return protocolReader.readRuntimeExecutionContextsClearedEventData(reader)
        }
    }
}
