package org.jetbrains.wip.protocol.page

/**
 * Wraps one tree value; callers walk the structure from frameTree().
 */
public interface GetResourceTreeResult {
  // Present frame / resource tree structure.
  fun frameTree(): FrameResourceTreeValue
}
