package org.jetbrains.v8.value

import com.google.gson.stream.JsonWriter
import com.intellij.util.ThreeState
import org.chromium.sdk.internal.v8native.protocol.input.ValueHandle
import org.jetbrains.concurrency.Promise
import org.jetbrains.debugger.Variable
import org.jetbrains.debugger.VariableImpl
import org.jetbrains.debugger.VariablesHost
import org.jetbrains.debugger.values.ObjectValue
import org.jetbrains.debugger.values.ValueType
import org.jetbrains.v8.V8EvaluateContextValue
import org.jetbrains.v8.protocol.ScopeHost
import org.jetbrains.v8.protocol.extractObjectProperties

/**
 * An object of the VM known by its handle (or, with JB debugger support, its id). As a scope holder it
 * names the function of that handle.
 */
abstract class V8ObjectBase(override val type: ValueType) : ObjectValue, ScopeHost, V8EvaluateContextValue {
  abstract val ref: Int

  abstract val childrenManager: VariablesHost<V8ValueManager>

  override val properties: Promise<List<Variable>>
    get() = childrenManager.get()

  override fun hasProperties() = ThreeState.UNSURE

  override fun hasIndexedProperties() = ThreeState.NO

  override fun writeScopeRequest(writer: JsonWriter) {
    writer.name("functionHandle").value(ref.toLong())
  }

  override fun writeEvaluateContext(writer: JsonWriter) {
    writer.name("handle").value(ref.toLong())
  }

  override fun toString() = valueString ?: ""
}

/** An object read from its V8 handle: its properties are refs, looked up when first asked for. */
open class V8Object(type: ValueType, val valueHandle: ValueHandle, valueManager: V8ValueManager) : V8ObjectBase(type) {
  override val ref = valueHandle.handle()

  override val valueString = valueHandle.className() ?: valueHandle.text()

  override val childrenManager = object : VariablesHost<V8ValueManager>(valueManager) {
    override fun load(): Promise<List<Variable>> {
      val propertyRefs = valueHandle.asObject().extractObjectProperties()
      return valueManager.getOrLoadValueFromRefs(propertyRefs).then { values ->
        updateCacheStamp()
        propertyRefs.indices.map { VariableImpl(propertyRefs[it].name!!, values[it], this@V8Object) }
      }
    }
  }
}
