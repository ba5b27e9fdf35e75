package org.jetbrains.wip.protocol.css

/**
 * Its only field is nullable, so a result may carry nothing.
 */
interface SetStyleSheetTextResult {
  /**
   * URL of source map associated with the stylesheet (if any).
   */
  val sourceMapURL: String?
}
