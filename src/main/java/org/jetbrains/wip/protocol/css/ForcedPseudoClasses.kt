package org.jetbrains.wip.protocol.css

/** A pseudo class forced on a node. */
enum class ForcedPseudoClasses(private val protocolValue: String) {
  ACTIVE("active"),
  FOCUS("focus"),
  HOVER("hover"),
  VISITED("visited"),
  NO_ENUM_CONST("");

  override fun toString() = protocolValue
}
