package org.jetbrains.wip.protocol.network

/**
 * @param result True if browser cookies can be cleared.
 */
interface CanClearBrowserCookiesResult {
  /**
   * Reports only whether clearing is possible; reading it clears nothing.
   */
  val result: Boolean
}
