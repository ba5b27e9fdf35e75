/*
 * Declares the CSS.styleSheetAdded event, whose payload exposes the added stylesheet's header; the
 * companion TYPE links the event name to its parser.
 */
package org.jetbrains.wip.protocol.css

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

/**
 * Fires whenever a stylesheet is added.
 */
interface StyleSheetAddedEventData {
  /**
   * Added stylesheet metainfo.
   */
  fun header(): CSSStyleSheetHeaderValue

  companion object TYPE : EventType<StyleSheetAddedEventData, ProtocolResponseReader>("CSS.styleSheetAdded") {
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): StyleSheetAddedEventData {
      // The protocol reader builds the event object from JSON.
      return protocolReader.readCSSStyleSheetAddedEventData(reader)
    }
  }
}
