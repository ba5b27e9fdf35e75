package org.jetbrains.v8.value

import gnu.trove.TIntArrayList
import org.chromium.sdk.internal.v8native.protocol.input.ValueHandle
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.resolvedPromise
import org.jetbrains.debugger.values.PrimitiveValue
import org.jetbrains.debugger.values.Value
import org.jetbrains.debugger.values.ValueManager
import org.jetbrains.debugger.values.ValueType
import org.jetbrains.v8.V8Vm
import org.jetbrains.v8.protocol.GetObjects
import org.jetbrains.v8.protocol.LookupMessage
import org.jetbrains.v8.protocol.ObjectDescriptor
import org.jetbrains.v8.protocol.PropertyDescriptor
import org.jetbrains.v8.protocol.PropertyRef
import org.jetbrains.v8.protocol.SomeHandle
import java.util.concurrent.ConcurrentHashMap

/**
 * The values of one pause, by V8 handle (or, with JB debugger support, by object id). Handles are valid
 * only until the VM resumes.
 */
class V8ValueManager(vm: V8Vm) : ValueManager<V8Vm>(vm) {
  private val refToValue = ConcurrentHashMap<Int, Value>()

  override fun clearCaches() {
    refToValue.clear()
    super.clearCaches()
  }

  /** Makes a value of each object descriptor of a JB reply; a known id keeps its value. */
  fun store(objects: List<ObjectDescriptor>?) {
    for (descriptor in objects.orEmpty()) {
      refToValue.computeIfAbsent(descriptor.id) {
        when (descriptor.type) {
          "function" -> FunctionReference(descriptor, this)
          "array" -> ArrayReference(descriptor, this)
          else -> ObjectReference(ValueType.OBJECT, descriptor, this)
        }
      }
    }
  }

  fun getValue(id: Int): Value? = refToValue[id]

  fun getOrLoadValue(id: Int): Promise<Value?> {
    getValue(id)?.let { return resolvedPromise(it) }
    return vm.commandProcessor.send(GetObjects(TIntArrayList(intArrayOf(id)))).then {
      store(it.objects)
      getValue(id)
    }
  }

  /** A property's stored object, or its primitive value; null for an object not stored yet. */
  fun createValue(descriptor: PropertyDescriptor): Value? =
    if (descriptor.objectId == -1) primitive(descriptor.type, descriptor.value) else getValue(descriptor.objectId)

  /** Only numbers, booleans, strings, null, undefined and symbols are primitives; regexp, error, map and the like are objects. */
  fun createValue(handle: ValueHandle): Value = refToValue[handle.handle()] ?: when (handle.type()) {
    "function" -> V8Function(handle, this)
    JsTypeNames.JSON_NUMBER_TYPE, JsTypeNames.JSON_BOOLEAN_TYPE, JsTypeNames.JSON_STRING_TYPE, JsTypeNames.JSON_NULL_TYPE, JsTypeNames.JSON_UNDEFINED_TYPE, "symbol" ->
      primitive(handle.type(), handle.value()?.let { if (it.isJsonPrimitive) it.asString else null } ?: handle.text())
    else -> V8Object(if (handle.className() == "Array") ValueType.ARRAY else ValueType.OBJECT, handle, this)
  }.also { refToValue[handle.handle()] = it }

  /** Values of a reply's refs; scripts and contexts are not values. */
  fun addHandleFromRefs(handle: SomeHandle?): Value? =
    if (handle == null || handle.type() == "script" || handle.type() == "context") null else createValue(handle)

  /** The values of the refs, in their order; handles not known yet are looked up in one request. */
  fun getOrLoadValueFromRefs(refs: List<PropertyRef>): Promise<Array<Value>> {
    val missing = refs.map { it.ref }.filter { !refToValue.containsKey(it) }.distinct()
    val loaded = if (missing.isEmpty()) resolvedPromise(null) else vm.commandProcessor.send(LookupMessage(missing.toIntArray())).then {
      it.values.forEach { handle -> createValue(handle) }
    }
    return loaded.then { Array(refs.size) { refToValue[refs[it].ref] ?: PrimitiveValue(ValueType.UNDEFINED, "undefined") } }
  }

  private fun primitive(type: String?, value: String?): Value = when (type) {
    JsTypeNames.JSON_NUMBER_TYPE -> PrimitiveValue(ValueType.NUMBER, value ?: "NaN")
    JsTypeNames.JSON_BOOLEAN_TYPE -> PrimitiveValue(ValueType.BOOLEAN, value ?: "false")
    JsTypeNames.JSON_STRING_TYPE -> PrimitiveValue(ValueType.STRING, value ?: "")
    JsTypeNames.JSON_NULL_TYPE -> PrimitiveValue(ValueType.NULL, "null")
    JsTypeNames.JSON_UNDEFINED_TYPE -> PrimitiveValue(ValueType.UNDEFINED, "undefined")
    else -> PrimitiveValue(ValueType.SYMBOL, value ?: type.orEmpty())
  }
}
