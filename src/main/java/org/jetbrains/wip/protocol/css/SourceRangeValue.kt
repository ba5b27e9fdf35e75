package org.jetbrains.wip.protocol.css

/**
 * Text range within a resource. All numbers are zero-based.
 */
interface SourceRangeValue {
  /**
   * End column of range (exclusive).
   */
  val endColumn: Int

  /**
   * End line of range
   */
  val endLine: Int

  /**
   * Start column of range (inclusive).
   */
  val startColumn: Int

  /**
   * Start line of range.
   */
  val startLine: Int
}
