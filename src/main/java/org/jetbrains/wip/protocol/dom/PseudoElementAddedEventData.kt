package org.jetbrains.wip.protocol.dom

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

/**
 * Called when a pseudo element is added to an element.
 */
interface PseudoElementAddedEventData {
  /**
   * Pseudo element's parent element id.
   */
  val parentId: Int

  /**
   * The added pseudo element.
   */
  fun pseudoElement(): NodeValue

  /**
   * Unlike the id-only events, this payload holds a full NodeValue besides parentId, so reading it
   * builds a nested node mirror.
   */
  object TYPE : EventType<PseudoElementAddedEventData, ProtocolResponseReader>("DOM.pseudoElementAdded") {
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): PseudoElementAddedEventData {
      return protocolReader.readDOMPseudoElementAddedEventData(reader)
    }
  }
}
