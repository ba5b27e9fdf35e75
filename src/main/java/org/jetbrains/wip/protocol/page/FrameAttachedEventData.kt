/*
 * Types the Page.frameAttached event, which carries the attached frame's id and its parent's id as
 * non-null strings. The TYPE object binds the event name and passes JSON parsing to
 * ProtocolResponseReader.
 */
package org.jetbrains.wip.protocol.page

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

interface FrameAttachedEventData {
  fun frameId(): String

  fun parentFrameId(): String

  object TYPE : EventType<FrameAttachedEventData, ProtocolResponseReader>("Page.frameAttached") {
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): FrameAttachedEventData = protocolReader.readPageFrameAttachedEventData(reader)
  }
}
