package org.jetbrains.wip.protocol.page

import org.jetbrains.wip.protocol.network.CookieValue

/**
 * Result of a cookie query; the list holds network CookieValue objects.
 */
public interface GetCookiesResult {
  // Array of cookie objects.
  fun cookies(): List<CookieValue>
}
