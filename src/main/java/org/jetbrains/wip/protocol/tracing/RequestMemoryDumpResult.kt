package org.jetbrains.wip.protocol.tracing

/**
 * Returned by RequestMemoryDump; success reports whether the global dump worked.
 */
interface RequestMemoryDumpResult {
  /**
   * GUID of the resulting global memory dump.
   */
  fun dumpGuid(): String

  /**
   * True iff the global memory dump succeeded.
   */
  val success: Boolean
}
