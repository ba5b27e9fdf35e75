package org.jetbrains.wip.protocol.debugger

/** What is known of an exception thrown by an evaluation. */
interface ExceptionDetailsValue
