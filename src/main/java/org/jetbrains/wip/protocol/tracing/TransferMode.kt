/*
 * Trace transfer modes whose toString returns the protocol value string.
 */
package org.jetbrains.wip.protocol.tracing

enum class TransferMode(private val protocolValue: String) {
  REPORT_EVENTS("ReportEvents"),
  RETURN_AS_STREAM("ReturnAsStream");

  override fun toString(): String = protocolValue
}
