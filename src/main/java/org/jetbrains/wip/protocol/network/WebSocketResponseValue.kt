/*
 * Describes a WebSocket handshake response. Status, status text and headers are always present.
 * The raw header text, the request headers and the request header text are nullable, so they may
 * be missing.
 */
package org.jetbrains.wip.protocol.network

interface WebSocketResponseValue {
  val status: Double
  fun statusText(): String
  fun headers(): Map<String, String>
  val headersText:String?
  val requestHeaders: Map<String, String>?
  val requestHeadersText:String?
}
