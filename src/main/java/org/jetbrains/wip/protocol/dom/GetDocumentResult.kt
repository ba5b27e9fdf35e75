/*
 * Response type exposing one NodeValue, the root, through one accessor.
 */
package org.jetbrains.wip.protocol.dom

interface GetDocumentResult {
  /**
   * Resulting node.
   */
  fun root(): NodeValue
}
