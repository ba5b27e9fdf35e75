/*
 * Models the "Page.screencastVisibilityChanged" event, which carries a single visible flag; its
 * companion object names the event and parses it through the protocol reader.
 */
package org.jetbrains.wip.protocol.page

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

interface ScreencastVisibilityChangedEventData {
  val visible: Boolean

  companion object TYPE :
    EventType<ScreencastVisibilityChangedEventData, ProtocolResponseReader>("Page.screencastVisibilityChanged") {
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): ScreencastVisibilityChangedEventData {
      // Parsing is left to the reader's method for this event.
      return protocolReader.readPageScreencastVisibilityChangedEventData(reader)
    }
  }
}
