/*
 * Payload of the DOM.nodeHighlightRequested event, which carries only the inherited node identity;
 * its TYPE object maps the event name to a parser.
 */
package org.jetbrains.wip.protocol.dom

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.NodeIdentifiable
import org.jetbrains.wip.protocol.ProtocolResponseReader

/**
 * Fired when the node should be highlighted.
 */
interface NodeHighlightRequestedEventData : NodeIdentifiable {
  object TYPE : EventType<NodeHighlightRequestedEventData, ProtocolResponseReader>("DOM.nodeHighlightRequested") {
    /**
     * Reads from the current JSON position by passing it to the shared protocol reader.
     */
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): NodeHighlightRequestedEventData {
      return protocolReader.readDOMNodeHighlightRequestedEventData(reader)
    }
  }
}
