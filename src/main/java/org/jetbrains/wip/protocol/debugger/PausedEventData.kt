/*
 * Describes the payload of the "Debugger.paused" event: the call frames, the reason execution
 * stopped, optional extra data, the hit breakpoint ids and an optional async stack trace.
 */
package org.jetbrains.wip.protocol.debugger

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.jsonProtocol.JsonObjectBased
import org.jetbrains.wip.protocol.ProtocolResponseReader

interface PausedEventData {
  fun callFrames(): List<CallFrameValue>

  fun reason(): Reason

  fun getData(): Data?

  fun getHitBreakpoints(): List<String>?

  fun getAsyncStackTrace(): StackTraceValue?

  enum class Reason {
    XHR,
    DOM,
    EVENT_LISTENER,
    EXCEPTION,
    ASSERT,
    CSP_VIOLATION,
    DEBUG_COMMAND,
    PROMISE_REJECTION,
    ASYNC_OPERATION,
    OTHER,
    NO_ENUM_CONST
  }

  interface Data : JsonObjectBased

  object TYPE : EventType<PausedEventData, ProtocolResponseReader>("Debugger.paused") {
    /**
     * Parsing is left to the protocol reader, so the JSON field layout is decided there.
     */
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx) = protocolReader.readDebuggerPausedEventData(reader)
  }
}
