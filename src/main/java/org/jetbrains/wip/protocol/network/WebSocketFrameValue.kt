package org.jetbrains.wip.protocol.network

/**
 * Represents a WebSocket message.
 */
interface WebSocketFrameValue {
  /**
   * WebSocket message opcode.
   */
  val opcode: Double

  /**
   * WebSocket message mask.
   */
  val mask: Boolean

  /**
   * WebSocket message payload data.
   * If the opcode is 1, this is a text message and payloadData is a UTF-8 string.
   * If the opcode isn't 1, then payloadData is a base64 encoded string representing binary data.
   */
  fun payloadData(): String
}
