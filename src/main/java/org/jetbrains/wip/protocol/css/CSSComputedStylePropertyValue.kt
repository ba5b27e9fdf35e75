/*
 * A computed style property, given as a name paired with its string value.
 */
package org.jetbrains.wip.protocol.css

interface CSSComputedStylePropertyValue {
  fun name(): String
  fun value(): String
}
