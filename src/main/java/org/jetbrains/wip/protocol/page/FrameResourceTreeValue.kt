package org.jetbrains.wip.protocol.page

/** A frame with its resources and child frames. */
interface FrameResourceTreeValue {
  fun frame(): FrameValue
}
