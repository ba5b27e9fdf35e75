package org.jetbrains.wip.protocol.dom

/**
 * Names sit at even indices, each value at the next index.
 */
interface GetAttributesResult {
  /**
   * An interleaved array of node attribute names and values.
   */
  fun attributes(): List<String>
}
