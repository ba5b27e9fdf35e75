/*
 * Types the Page.colorPicked event, whose only payload is an RGBAValue color. The TYPE object
 * binds that event name to a read method. read hands the JSON reader to ProtocolResponseReader to
 * build the data.
 */
package org.jetbrains.wip.protocol.page

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader
import org.jetbrains.wip.protocol.dom.RGBAValue

interface ColorPickedEventData {
  fun color(): RGBAValue

  object TYPE : EventType<ColorPickedEventData, ProtocolResponseReader>("Page.colorPicked") {
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): ColorPickedEventData = protocolReader.readPageColorPickedEventData(reader)
  }
}
