package org.jetbrains.wip.protocol.dom

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

/**
 * Fired when `Element`'s inline style is modified via a CSS property modification.
 */
interface InlineStyleInvalidatedEventData {
  /**
   * Ids of the nodes for which the inline styles have been invalidated.
   * returns `int[]`
   */
  fun nodeIds(): IntArray

  /**
   * The constructor argument is the protocol method name, so it must match the backend's event
   * name exactly, including the "DOM." prefix.
   */
  object TYPE : EventType<InlineStyleInvalidatedEventData, ProtocolResponseReader>("DOM.inlineStyleInvalidated") {
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): InlineStyleInvalidatedEventData {
      return protocolReader.readDOMInlineStyleInvalidatedEventData(reader)
    }
  }
}
