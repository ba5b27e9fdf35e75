/*
 * toString returns the protocol's lower-case value, so OBJECT prints "object" rather than the
 * constant's name.
 */
package org.jetbrains.wip.protocol.runtime

/** A remote object's type. */
enum class Type(private val protocolValue: String) {
  OBJECT("object"),
  FUNCTION("function"),
  UNDEFINED("undefined"),
  STRING("string"),
  NUMBER("number"),
  BOOLEAN("boolean"),
  SYMBOL("symbol"),
  NO_ENUM_CONST("");

  override fun toString() = protocolValue
}
