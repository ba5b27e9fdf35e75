package org.jetbrains.wip.protocol.page

/**
 * When base64Encoded is true, content has to be base64-decoded before use.
 */
public interface GetResourceContentResult {
  // Resource content.
  fun content(): String

  // True, if content was served as base64.
  val base64Encoded: Boolean
}
