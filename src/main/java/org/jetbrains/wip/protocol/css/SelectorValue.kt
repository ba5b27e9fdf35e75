/*
 * A single selector's text, plus a source range that may be absent.
 */
package org.jetbrains.wip.protocol.css

interface SelectorValue {
  val range: SourceRangeValue?

  fun value(): String
}
