package org.jetbrains.wip.protocol.dom

/**
 * Only wrapper around the box model of the requested node.
 */
interface GetBoxModelResult {

  /**
   * Box model for the node.
   */
  fun model(): BoxModelValue
}
