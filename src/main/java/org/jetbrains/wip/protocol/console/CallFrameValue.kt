package org.jetbrains.wip.protocol.console

/** A call frame of a console message's stack. */
interface CallFrameValue
