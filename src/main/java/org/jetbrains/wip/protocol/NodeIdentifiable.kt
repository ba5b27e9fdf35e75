package org.jetbrains.wip.protocol

/** A reply or event that names a DOM node by its id. */
interface NodeIdentifiable {
  fun nodeId(): Int
}
