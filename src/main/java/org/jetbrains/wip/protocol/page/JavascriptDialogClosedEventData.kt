package org.jetbrains.wip.protocol.page

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

// Fired when a JavaScript initiated dialog (alert, confirm, prompt, or onbeforeunload) has been closed.
public interface JavascriptDialogClosedEventData {
  // Whether dialog was confirmed.
  val result: Boolean

  /**
   * Binds "Page.javascriptDialogClosed" to its reader; result is false when the dialog was closed
   * without being confirmed.
   */
  companion object TYPE : EventType<JavascriptDialogClosedEventData, ProtocolResponseReader>("Page.javascriptDialogClosed") {
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): JavascriptDialogClosedEventData = protocolReader.readPageJavascriptDialogClosedEventData(reader)
  }
}
