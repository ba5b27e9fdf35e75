/*
 * Payload of the Page.interstitialHidden event. It declares no fields, so the companion object
 * only ties the event name to its reader method.
 */
package org.jetbrains.wip.protocol.page

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

// Fired when interstitial page was hidden
public interface InterstitialHiddenEventData {
  companion object TYPE : EventType<InterstitialHiddenEventData, ProtocolResponseReader>("Page.interstitialHidden") {
    /**
     * Parsing still goes through the protocol reader, even though the payload has no fields.
     */
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): InterstitialHiddenEventData = protocolReader.readPageInterstitialHiddenEventData(reader)
  }
}
