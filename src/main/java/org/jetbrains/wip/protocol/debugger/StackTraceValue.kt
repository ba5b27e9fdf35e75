package org.jetbrains.wip.protocol.debugger

/** An asynchronous stack trace of a pause. */
interface StackTraceValue
