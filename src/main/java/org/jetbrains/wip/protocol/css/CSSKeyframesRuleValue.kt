/*
 * A keyframes rule: an animation name with its list of keyframe rules.
 */
package org.jetbrains.wip.protocol.css

interface CSSKeyframesRuleValue {
  fun animationName(): String
  fun keyframes(): List<CSSKeyframeRuleValue>
}
