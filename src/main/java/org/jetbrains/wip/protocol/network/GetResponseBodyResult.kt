package org.jetbrains.wip.protocol.network

/**
 * Check base64Encoded before using body, since body may hold base64 text.
 */
interface GetResponseBodyResult {
  /**
   * Response body.
   */
  fun body(): String

  /**
   * True, if content was sent as base64.
   */
  val base64Encoded: Boolean

}
