/*
 * Models the "Tracing.tracingComplete" event, which carries a nullable stream handle for the
 * resulting trace data, and TYPE passes the event's JSON to the protocol response reader to parse.
 */
package org.jetbrains.wip.protocol.tracing

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

interface TracingCompleteEventData {
  /**
   * A handle of the stream that holds resulting trace data.
   */
  val stream: String?

  object TYPE : EventType<TracingCompleteEventData, ProtocolResponseReader>("Tracing.tracingComplete") {
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): TracingCompleteEventData {
      return protocolReader.readTracingTracingCompleteEventData(reader)
    }
  }
}
