package org.jetbrains.wip.protocol.network

/**
 * @param cookies Array of cookie objects.
 */
interface GetCookiesResult {
  /**
   * Holds one entry per cookie object in the returned array.
   */
  fun cookies(): List<CookieValue>
}
