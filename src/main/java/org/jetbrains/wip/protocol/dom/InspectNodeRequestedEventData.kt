/*
 * Describes the DOM.inspectNodeRequested event payload, which is a backend node id, and how its
 * JSON becomes that payload.
 */
package org.jetbrains.wip.protocol.dom

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

interface InspectNodeRequestedEventData {
  /**
   * Id of the node to inspect
   */
  val backendNodeId: Int

  /**
   * Binds the event name to a parser; read hands the parsing to the protocol reader.
   */
  object TYPE : EventType<InspectNodeRequestedEventData, ProtocolResponseReader>("DOM.inspectNodeRequested") {
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): InspectNodeRequestedEventData {
      return protocolReader.readDOMInspectNodeRequestedEventData(reader)
    }
  }
}
