package org.jetbrains.wip.protocol.network

/**
 * @param result True if browser cache can be cleared.
 */
interface CanClearBrowserCacheResult {
  /**
   * Reports only whether clearing is possible; reading it clears nothing.
   */
  val result: Boolean
}
