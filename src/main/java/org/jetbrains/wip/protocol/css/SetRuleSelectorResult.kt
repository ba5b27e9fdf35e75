package org.jetbrains.wip.protocol.css

/**
 * Response to a set-rule-selector call; the selector list is non-null.
 */
interface SetRuleSelectorResult {
  /**
   * New selector list information.
   */
  fun selectorList(): SelectorListValue
}
