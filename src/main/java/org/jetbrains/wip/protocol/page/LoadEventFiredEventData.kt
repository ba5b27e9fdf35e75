/*
 * Describes the payload of the "Page.loadEventFired" event, whose companion object ties that event
 * name to parsing by the protocol reader.
 */
package org.jetbrains.wip.protocol.page

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

interface LoadEventFiredEventData {
  val timestamp: Double

  companion object TYPE :
    EventType<LoadEventFiredEventData, ProtocolResponseReader>("Page.loadEventFired") {
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): LoadEventFiredEventData {
      // The companion does no parsing itself; the reader builds the instance from the JSON.
      return protocolReader.readPageLoadEventFiredEventData(reader)
    }
  }
}
