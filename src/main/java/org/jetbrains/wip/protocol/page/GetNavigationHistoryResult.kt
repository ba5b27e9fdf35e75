package org.jetbrains.wip.protocol.page

/**
 * currentIndex is a position in the list returned by entries().
 */
public interface GetNavigationHistoryResult {
  // Index of the current navigation history entry.
  val currentIndex: Int

  // Array of navigation history entries.
  fun entries(): List<NavigationEntryValue>
}
