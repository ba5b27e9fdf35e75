/*
 * Result wrapper that exposes a single CSS rule value to callers.
 */
package org.jetbrains.wip.protocol.css

interface AddRuleResult {
  fun rule(): CSSRuleValue
}
