/*
 * One keyframe rule: its key text paired with a CSS style value.
 */
package org.jetbrains.wip.protocol.css

interface CSSKeyframeRuleValue {
  fun keyText(): String
  fun style(): CSSStyleValue
}
