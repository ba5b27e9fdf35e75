/*
 * Payload of the Page.frameStoppedLoading event; the companion object ties that event name to a
 * parser that hands the JSON to the protocol reader.
 */
package org.jetbrains.wip.protocol.page

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

public interface FrameStoppedLoadingEventData {
  /**
   * Identifier of the frame that stopped loading.
   */
  fun frameId(): String

  companion object TYPE : EventType<FrameStoppedLoadingEventData, ProtocolResponseReader>("Page.frameStoppedLoading") {
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): FrameStoppedLoadingEventData = protocolReader.readPageFrameStoppedLoadingEventData(reader)
  }
}
