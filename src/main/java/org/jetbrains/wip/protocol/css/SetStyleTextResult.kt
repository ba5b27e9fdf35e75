package org.jetbrains.wip.protocol.css

/**
 * Response to a set-style-text call; the returned style is non-null.
 */
interface SetStyleTextResult {
  /**
   * The resulting styles after modification.
   */
  fun style(): CSSStyleValue
}
