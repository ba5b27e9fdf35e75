package org.jetbrains.wip.protocol.dom

/**
 * Outer markup includes the node's own tag, not just its children.
 */
interface GetOuterHTMLResult {
  /**
   * Outer HTML markup.
   */
  fun outerHTML(): String
}
