package org.jetbrains.wip.protocol.css

/**
 * Selector list data.
 */
interface SelectorListValue {
  /**
   * Selectors in the list.
   */
  fun selectors(): List<SelectorValue?>

  /**
   * Rule selector text.
   */
  fun text(): String
}
