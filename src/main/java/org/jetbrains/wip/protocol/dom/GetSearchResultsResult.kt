package org.jetbrains.wip.protocol.dom

interface GetSearchResultsResult {
  /**
   * Ids of the search result nodes.
   */
  fun nodeIds(): IntArray
}
