/*
 * Payload for the execution-context-destroyed event, naming the destroyed context only by its
 * integer id.
 */
package org.jetbrains.wip.protocol.runtime

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

interface ExecutionContextDestroyedEventData {

    val executionContextId: Int

    /**
     * The companion pairs the event name with decoding that hands off to the protocol reader's
     * matching method.
     */
    companion object TYPE : EventType<ExecutionContextDestroyedEventData, ProtocolResponseReader>("Runtime.executionContextDestroyed") {
        override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): ExecutionContextDestroyedEventData {
          return protocolReader.readRuntimeExecutionContextDestroyedEventData(reader)
        }
    }
}
