package org.jetbrains.wip

import org.jetbrains.debugger.EvaluateResult
import org.jetbrains.debugger.values.PrimitiveValue
import org.jetbrains.debugger.values.Value
import org.jetbrains.debugger.values.ValueManager
import org.jetbrains.debugger.values.ValueType
import org.jetbrains.wip.protocol.runtime.RemoteObjectValue
import org.jetbrains.wip.protocol.runtime.EvaluateResult as EvaluateReply

/** The values that the page's evaluations give. */
class WipValueManager(vm: WipVm) : ValueManager<WipVm>(vm) {
  /** A primitive's value, or an object's description. */
  fun createValue(remote: RemoteObjectValue): Value {
    val type = when {
      remote.subtype == RemoteObjectValue.Subtype.NULL -> ValueType.NULL
      remote.subtype == RemoteObjectValue.Subtype.ARRAY -> ValueType.ARRAY
      else -> ValueType.values().firstOrNull { it.name == remote.type().name } ?: ValueType.OBJECT
    }
    return PrimitiveValue(type, remote.value()?.toString() ?: remote.description ?: type.name.lowercase())
  }

  /** The value, marked as thrown when the page reports an exception. */
  fun createEvaluateResult(reply: EvaluateReply) = EvaluateResult(createValue(reply.result()), reply.wasThrown || reply.exceptionDetails != null)
}
