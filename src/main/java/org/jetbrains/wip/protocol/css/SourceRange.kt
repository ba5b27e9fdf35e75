package org.jetbrains.wip.protocol.css

import org.jetbrains.jsonProtocol.OutMessage

/**
 * Text range within a resource. All numbers are zero-based.
 */
class SourceRange(
  /**
   * Start line of range.
   */
  startLine: Int,
  /**
   * Start column of range (inclusive).
   */
  startColumn: Int,
  /**
   * End line of range
   */
  endLine: Int,
  /**
   * End column of range (exclusive).
   */
  endColumn: Int
) : OutMessage() {
  /**
   * All four values are written when the object is built; the keys match SourceRangeValue's
   * property names.
   */
  init {
    writeInt("startLine", startLine)
    writeInt("startColumn", startColumn)
    writeInt("endLine", endLine)
    writeInt("endColumn", endColumn)
  }
}
