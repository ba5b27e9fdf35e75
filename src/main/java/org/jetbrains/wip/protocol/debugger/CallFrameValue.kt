package org.jetbrains.wip.protocol.debugger

/** A JavaScript call frame of a pause. */
interface CallFrameValue
