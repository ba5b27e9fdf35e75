package org.jetbrains.wip.protocol.page

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

// Fired when a JavaScript initiated dialog (alert, confirm, prompt, or onbeforeunload) is about to open.
public interface JavascriptDialogOpeningEventData {
  // Message that will be displayed by the dialog.
  fun message(): String

  // Dialog type.
  fun type(): DialogType

  /**
   * Binds "Page.javascriptDialogOpening" to its reader; type() tells which of alert, confirm,
   * prompt or onbeforeunload is opening.
   */
  companion object TYPE : EventType<JavascriptDialogOpeningEventData, ProtocolResponseReader>("Page.javascriptDialogOpening") {
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): JavascriptDialogOpeningEventData = protocolReader.readPageJavascriptDialogOpeningEventData(reader)
  }
}
