// Stands in for the V8 debugger protocol's input types (outside code that no registry serves): interfaces
// read by the generic protocol reader. Only the members this project calls.
package org.chromium.sdk.internal.v8native.protocol.input

import com.google.gson.JsonElement
import org.jetbrains.v8.protocol.IncomingMessage
import org.jetbrains.v8.protocol.ObjectValueHandle
import org.jetbrains.v8.protocol.ScopeRef

interface CommandResponse {
  fun success(): Boolean

  val base: IncomingMessage
}

interface ValueHandle {
  fun handle(): Int

  fun type(): String

  fun className(): String?

  fun value(): JsonElement?

  fun text(): String?

  fun asObject(): ObjectValueHandle
}

interface FunctionRef {
  fun name(): String?

  fun inferredName(): String?

  fun scriptId(): Int
}

interface FrameObject {
  fun index(): Int

  fun func(): FunctionRef

  fun line(): Int

  fun column(): Int

  fun scopes(): List<ScopeRef>
}

interface BacktraceCommandBody {
  fun frames(): List<FrameObject>
}
