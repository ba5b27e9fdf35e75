package org.jetbrains.wip.protocol.css

/**
 * Pairs one rule with the indices of its selectors that matched.
 */
interface RuleMatchValue {
  fun rule(): CSSRuleValue

  /**
   * Matching selector indices in the rule's selectorList selectors (0-based).
   */
  fun matchingSelectors(): IntArray
}
