package org.jetbrains.wip.protocol.tracing

/**
 * Result type of GetCategories, listing category names Start may filter on.
 */
interface GetCategoriesResult {
  /**
   * A list of supported tracing categories.
   */
  fun categories(): List<String>
}
