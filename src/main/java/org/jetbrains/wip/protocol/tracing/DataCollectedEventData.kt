/*
 * Describes the payload of "Tracing.dataCollected" events as a list of string-keyed maps, and TYPE
 * passes each event's JSON to the protocol response reader to parse.
 */
package org.jetbrains.wip.protocol.tracing

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

interface DataCollectedEventData {
  fun value(): List<Map<String, String>>

  object TYPE : EventType<DataCollectedEventData, ProtocolResponseReader>("Tracing.dataCollected") {
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): DataCollectedEventData {
      return protocolReader.readTracingDataCollectedEventData(reader)
    }
  }
}
