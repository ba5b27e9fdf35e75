package org.jetbrains.wip.protocol.dom

/**
 * resultCount is non-nullable, so a search with no matches reports zero, not null.
 */
interface PerformSearchResult {
  /**
   * Unique search session identifier.
   */
  fun searchId(): String

  /**
   * Number of search results.
   */
  val resultCount: Int
}
