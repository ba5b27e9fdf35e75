package org.jetbrains.wip.protocol.tracing

import org.jetbrains.jsonProtocol.writeDouble
import org.jetbrains.jsonProtocol.writeEnum
import org.jetbrains.jsonProtocol.writeString
import org.jetbrains.wip.protocol.WipRequest

/**
 * Start trace events collection.
 *
 * @param categories Category/tag filter
 * @param options Tracing options
 * @param bufferUsageReportingInterval If set, the agent will issue bufferUsage events at this interval
 * @param transferMode Whether to report trace events as series of dataCollected events or to save trace to a stream
 */
fun Start(categories: CharSequence? = null, options: CharSequence? = null, bufferUsageReportingInterval: Double = Double.NaN, transferMode: TransferMode? = null): WipRequest<Unit> {
  // Unit result, since this request returns no data.
  val m = WipRequest<Unit>("Tracing.start")
  // Each third argument equals the parameter default, the value meaning unset.
  m.writeString("categories", categories, null)
  m.writeString("options", options, null)
  // NaN marks an unset interval because Double is non-nullable here, and JSON cannot carry NaN.
  m.writeDouble("bufferUsageReportingInterval", bufferUsageReportingInterval, Double.NaN)
  m.writeEnum("transferMode", transferMode, null)
  return m
}

/**
 * Stop trace events collection.
 */
fun End(): WipRequest<Unit> {
  // After this, trace data comes as dataCollected events or a tracingComplete stream, depending on
  // transferMode.
  return WipRequest("Tracing.end")
}

/**
 * Gets supported tracing categories.
 */
fun GetCategories(): WipRequest<GetCategoriesResult> {
  return WipRequest("Tracing.getCategories")
}

/**
 * Request a global memory dump.
 */
fun RequestMemoryDump(): WipRequest<RequestMemoryDumpResult> {
  return WipRequest("Tracing.requestMemoryDump")
}
