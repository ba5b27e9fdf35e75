package org.jetbrains.wip.protocol.runtime

/** A preview of an object's properties. */
interface ObjectPreviewValue
