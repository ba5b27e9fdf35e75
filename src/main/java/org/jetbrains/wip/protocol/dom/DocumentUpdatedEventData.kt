package org.jetbrains.wip.protocol.dom

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

/**
 * Has no fields: its arrival alone means cached node ids must be dropped.
 */
interface DocumentUpdatedEventData {
  /**
   * Fired when `Document` has been totally updated. Node ids are no longer valid.
   */
  object TYPE : EventType<DocumentUpdatedEventData, ProtocolResponseReader>("DOM.documentUpdated") {
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx) = protocolReader.readDOMDocumentUpdatedEventData(reader)
  }
}
