/*
 * Describes a WebSocket handshake request by exposing only its headers, as a map from header name
 * to value.
 */
package org.jetbrains.wip.protocol.network

interface WebSocketRequestValue {
  fun headers(): Map<String, String>
}
