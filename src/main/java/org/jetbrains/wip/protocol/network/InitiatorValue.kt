package org.jetbrains.wip.protocol.network

import org.jetbrains.wip.protocol.console.AsyncStackTraceValue
import org.jetbrains.wip.protocol.console.CallFrameValue

/**
 * Information about the request initiator.
 */
interface InitiatorValue {
  /**
   * Only type is non-null; stackTrace, url and asyncStackTrace may be null.
   */
  fun type(): Type

  /**
   * Initiator JavaScript stack trace.
   */
  val stackTrace: List<CallFrameValue>?

  /**
   * Initiator URL.
   */
  val url: String?

  /**
   * Initiator line number.
   */
  val lineNumber: Double

  /**
   * Initiator asynchronous JavaScript stack trace.
   */
  val asyncStackTrace: AsyncStackTraceValue?

  enum class Type {
    // NO_ENUM_CONST sits among the initiator kinds, so exhaustive whens must handle it.
    PARSER,
    SCRIPT,
    OTHER,
    NO_ENUM_CONST
  }
}
