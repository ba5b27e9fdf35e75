/*
 * toString returns the protocol string, so MOBILE becomes "mobile" rather than its constant name.
 */
package org.jetbrains.wip.protocol.page

enum class Configuration private constructor(private val protocolValue: String) {
  MOBILE("mobile"),
  DESKTOP("desktop");

  override fun toString(): String = protocolValue
}
