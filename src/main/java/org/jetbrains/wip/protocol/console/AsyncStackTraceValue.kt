package org.jetbrains.wip.protocol.console

/** An asynchronous part of a console message's stack. */
interface AsyncStackTraceValue
