/*
 * Typed payload for the execution-context-created event, carrying the new context's description.
 */
package org.jetbrains.wip.protocol.runtime

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

interface ExecutionContextCreatedEventData {

    fun context(): ExecutionContextDescriptionValue

    /**
     * The companion ties the event name to a read method that passes the JSON reader to the
     * protocol reader's matching decoder.
     */
    companion object TYPE : EventType<ExecutionContextCreatedEventData, ProtocolResponseReader>("Runtime.executionContextCreated") {
        override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): ExecutionContextCreatedEventData {
          return protocolReader.readRuntimeExecutionContextCreatedEventData(reader)
        }
    }
}
