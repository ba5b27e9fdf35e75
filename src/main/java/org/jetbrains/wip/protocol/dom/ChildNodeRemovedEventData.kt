/*
 * Describes the payload of the DOM.childNodeRemoved event, adding parentNodeId to what
 * NodeIdentifiable declares; the nested TYPE object ties that event name to the
 * ProtocolResponseReader method that parses it.
 */
package org.jetbrains.wip.protocol.dom

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.NodeIdentifiable
import org.jetbrains.wip.protocol.ProtocolResponseReader

interface ChildNodeRemovedEventData : NodeIdentifiable {
  val parentNodeId: Int

  /**
   * Fired when `Node` is removed from its parent node.
   */
  object TYPE : EventType<ChildNodeRemovedEventData, ProtocolResponseReader>("DOM.childNodeRemoved") {
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx) = protocolReader.readDOMChildNodeRemovedEventData(reader)
  }
}
