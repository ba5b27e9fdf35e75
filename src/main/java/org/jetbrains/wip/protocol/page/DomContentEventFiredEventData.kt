/*
 * Types the Page.domContentEventFired event, which carries only a Double timestamp. The TYPE
 * object registers that event name and passes parsing of the JSON reader to
 * ProtocolResponseReader.
 */
package org.jetbrains.wip.protocol.page

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

interface DomContentEventFiredEventData {
  val timestamp: Double

  object TYPE : EventType<DomContentEventFiredEventData, ProtocolResponseReader>("Page.domContentEventFired") {
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): DomContentEventFiredEventData = protocolReader.readPageDomContentEventFiredEventData(reader)
  }
}
