/*
 * Payload of the Page.interstitialShown event. Like the hidden-interstitial event it has no
 * fields, and the companion only maps the event name to a reader call.
 */
package org.jetbrains.wip.protocol.page

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

// Fired when interstitial page was shown
public interface InterstitialShownEventData {
  companion object TYPE : EventType<InterstitialShownEventData, ProtocolResponseReader>("Page.interstitialShown") {
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): InterstitialShownEventData = protocolReader.readPageInterstitialShownEventData(reader)
  }
}
