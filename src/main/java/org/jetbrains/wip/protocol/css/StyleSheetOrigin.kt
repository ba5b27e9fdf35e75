package org.jetbrains.wip.protocol.css

/** Where a style sheet comes from. */
enum class StyleSheetOrigin(private val protocolValue: String) {
  INJECTED("injected"),
  USER_AGENT("user-agent"),
  INSPECTOR("inspector"),
  REGULAR("regular"),
  NO_ENUM_CONST("");

  override fun toString() = protocolValue
}
