package org.jetbrains.wip.protocol.tracing

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

/**
 * Parsed from incoming "Tracing.bufferUsage" events through TYPE; percentFull stays within 0 to 1
 * rather than 0 to 100.
 */
interface BufferUsageEventData {
  /**
   * A number in range [0..1] that indicates the used size of event buffer as a fraction of its
   * total size.
   */
  val percentFull: Double

  /**
   * An approximate number of events in the trace log.
   */
  val eventCount: Double

  val value: Double

  object TYPE : EventType<BufferUsageEventData, ProtocolResponseReader>("Tracing.bufferUsage") {
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): BufferUsageEventData {
      // Parsing is left to the protocol reader; TYPE only binds the event name.
      return protocolReader.readTracingBufferUsageEventData(reader)
    }
  }
}
