/*
 * toString returns the protocol string, so PNG becomes "png" and JPEG becomes "jpeg".
 */
package org.jetbrains.wip.protocol.page

enum class Format private constructor(private val protocolValue: String) {
  JPEG("jpeg"),
  PNG("png");

  override fun toString(): String = protocolValue
}
