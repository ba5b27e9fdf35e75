/*
 * Reply to restarting a frame: the new call frames, a raw JSON result and an optional async stack.
 */
package org.jetbrains.wip.protocol.debugger

import org.jetbrains.jsonProtocol.JsonObjectBased

interface RestartFrameResult {
  fun callFrames(): List<CallFrameValue>

  fun result(): Result

  fun getAsyncStackTrace(): StackTraceValue?

  interface Result : JsonObjectBased
}
