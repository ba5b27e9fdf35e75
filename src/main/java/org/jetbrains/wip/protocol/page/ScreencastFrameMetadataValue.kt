/*
 * Read-only geometry and timing for a screencast frame: offsets, scale, device size and timestamp.
 */
package org.jetbrains.wip.protocol.page

interface ScreencastFrameMetadataValue {
  val offsetTop: Double

  val pageScaleFactor: Double

  val deviceWidth: Double

  val deviceHeight: Double

  val scrollOffsetX: Double

  val scrollOffsetY: Double

  val timestamp: Double
}
