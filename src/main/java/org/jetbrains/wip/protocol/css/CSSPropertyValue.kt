/*
 * Reads one CSS property. The name, the value and four Boolean flags are required, while text and
 * range may be absent.
 */
package org.jetbrains.wip.protocol.css

public interface CSSPropertyValue {
  public fun name(): String

  public fun `value`(): String

  public val important: Boolean

  public val implicit: Boolean

  public val text: String?

  public val parsedOk: Boolean

  public val disabled: Boolean

  public val range: SourceRangeValue?
}
