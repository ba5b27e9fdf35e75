/*
 * Exposes the frame identifier returned as a page navigation result.
 */
package org.jetbrains.wip.protocol.page

interface NavigateResult {
  fun frameId(): String
}
