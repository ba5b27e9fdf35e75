package org.jetbrains.wip.protocol.css

interface MediaQueryExpressionValue {
  /**
   * Nullable, so an expression may come without a source range.
   */
  val valueRange: SourceRangeValue?

  val computedLength: Double

  /**
   * Media query expression feature expressed as CSS.
   */
  fun feature(): String

  /**
   * Value specified as a property value.
   */
  val value: Double

  fun unit(): String
}
