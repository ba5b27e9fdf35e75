package org.jetbrains.wip.protocol.page

/**
 * JavaScript dialog type.
 */
enum class DialogType {
  /**
   * No protocol value here; toString gives the uppercase constant name.
   */
  ALERT,
  CONFIRM,
  PROMPT,
  BEFOREUNLOAD,
  NO_ENUM_CONST;
}
