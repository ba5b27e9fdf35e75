/*
 * Defines the CSS.mediaQueryResultChanged event, which has no fields, and through its companion
 * ties that event name to the reader that builds it.
 */
package org.jetbrains.wip.protocol.css

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

/**
 * Fires whenever a MediaQuery result changes.
 */
interface MediaQueryResultChangedEventData {
  companion object TYPE : EventType<MediaQueryResultChangedEventData, ProtocolResponseReader>("CSS.mediaQueryResultChanged") {
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): MediaQueryResultChangedEventData {
      // Reading is handed off entirely to the protocol reader.
      return protocolReader.readCSSMediaQueryResultChangedEventData(reader)
    }
  }
}
