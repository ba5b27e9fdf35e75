/*
 * toString returns the protocol value, so USER_AGENT prints "user-agent".
 */
package org.jetbrains.wip.protocol.dom

/** A shadow root's kind. */
enum class ShadowRootType(private val protocolValue: String) {
  USER_AGENT("user-agent"),
  OPEN("open"),
  CLOSED("closed"),
  NO_ENUM_CONST("");

  override fun toString() = protocolValue
}
