package org.jetbrains.wip.protocol.network

/**
 * Network level fetch failure reason.
 */
enum class BlockedReason {
  /**
   * An exhaustive when over BlockedReason must also handle NO_ENUM_CONST.
   */
  CSP,
  MIXED_CONTENT,
  ORIGIN,
  INSPECTOR,
  OTHER,
  NO_ENUM_CONST
}
