/*
 * Result holding the screenshot as a single data string.
 */
package org.jetbrains.wip.protocol.page

interface CaptureScreenshotResult {
  fun data(): String
}
