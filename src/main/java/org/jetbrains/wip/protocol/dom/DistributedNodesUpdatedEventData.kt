package org.jetbrains.wip.protocol.dom

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

/**
 * Distributed nodes are BackendNodeValue, not NodeValue.
 */
interface DistributedNodesUpdatedEventData {
  /**
   * Insertion point where distributed nodes were updated.
   */
  val insertionPointId: Int

  /**
   * Distributed nodes for given insertion point.
   */
  fun distributedNodes(): List<BackendNodeValue>

  /**
   * Called when distribution is changed.
   */
  object TYPE : EventType<DistributedNodesUpdatedEventData, ProtocolResponseReader>("DOM.distributedNodesUpdated") {
    // All parsing is delegated to ProtocolResponseReader; this object only binds the event name.
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx) = protocolReader.readDOMDistributedNodesUpdatedEventData(reader)
  }
}
