/*
 * Describes the payload of an EventSource message event and binds the event name to a decoder, so
 * incoming JSON for that name becomes this typed object.
 */
package org.jetbrains.wip.protocol.network

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.wip.protocol.ProtocolResponseReader

/**
 * Fired when EventSource message is received.
 */
interface EventSourceMessageReceivedEventData {
  /**
   * Request identifier.
   */
  fun requestId(): String

  /**
   * Timestamp.
   */
  val timestamp: Double

  /**
   * Message type.
   */
  fun eventName(): String

  /**
   * Message identifier.
   */
  fun eventId(): String

  /**
   * Message content.
   */
  fun data(): String

  /**
   * The companion object is itself the EventType, so the interface name can be passed wherever the
   * event type is expected.
   */
  companion object TYPE : EventType<EventSourceMessageReceivedEventData, ProtocolResponseReader>("Network.eventSourceMessageReceived") {
    override fun read(protocolReader: ProtocolResponseReader, reader: JsonReaderEx): EventSourceMessageReceivedEventData {
      return protocolReader.readNetworkEventSourceMessageReceivedEventData(reader)
    }
  }
}
