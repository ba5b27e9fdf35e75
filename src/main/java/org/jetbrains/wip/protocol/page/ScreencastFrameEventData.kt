/*
 * Describes one "Page.screencastFrame" event carrying string frame data, its metadata and a
 * session id; the companion binds the event name to the reader's parse method.
 */
package org.jetbrains.wip.protocol.page

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

interface ScreencastFrameEventData {
  fun data(): String

  /**
   * Metadata arrives as a separate nested value rather than flat fields.
   */
  fun metadata(): ScreencastFrameMetadataValue

  val sessionId: Int

  companion object TYPE :
    EventType<ScreencastFrameEventData, ProtocolResponseReader>("Page.screencastFrame") {
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): ScreencastFrameEventData {
      return protocolReader.readPageScreencastFrameEventData(reader)
    }
  }
}
