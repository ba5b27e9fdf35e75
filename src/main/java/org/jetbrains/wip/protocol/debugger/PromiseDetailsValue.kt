/*
 * Describes a promise known to the debugger: its ids, status, times, and the stacks captured at
 * creation and at settlement.
 */
package org.jetbrains.wip.protocol.debugger

import org.jetbrains.wip.protocol.console.AsyncStackTraceValue
import org.jetbrains.wip.protocol.console.CallFrameValue

interface PromiseDetailsValue {
  fun getId(): Int

  fun getStatus(): Status?

  fun getParentId(): Int

  /**
   * The explicit import makes this the console package's CallFrameValue.
   */
  fun getCallFrame(): CallFrameValue?

  fun getCreationTime(): Double

  fun getSettlementTime(): Double

  fun getCreationStack(): List<CallFrameValue>?

  fun getAsyncCreationStack(): AsyncStackTraceValue?

  fun getSettlementStack(): List<CallFrameValue>?

  fun getAsyncSettlementStack(): AsyncStackTraceValue?

  enum class Status {
    PENDING,
    RESOLVED,
    REJECTED,
    NO_ENUM_CONST
  }
}
