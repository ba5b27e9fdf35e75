/*
 * toString gives each constant's protocol spelling, so FIRST_LINE prints as "first-line", not as
 * the constant's name.
 */
package org.jetbrains.wip.protocol.dom

/** A pseudo element's kind. */
enum class PseudoType(private val protocolValue: String) {
  FIRST_LINE("first-line"),
  FIRST_LETTER("first-letter"),
  BEFORE("before"),
  AFTER("after"),
  BACKDROP("backdrop"),
  SELECTION("selection"),
  SCROLLBAR("scrollbar"),
  NO_ENUM_CONST("");

  override fun toString() = protocolValue
}
