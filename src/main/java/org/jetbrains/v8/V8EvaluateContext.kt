/*
 * Evaluates expressions in a V8 stack frame and writes extra named values into the request.
 * evaluate first rejects once the value manager is obsolete, then picks one of two request forms.
 * With JB debugger support it sends Evaluate, stores the returned objects, and resolves the result
 * either directly or by loading it by id. Otherwise it sends EvaluateMessage and builds the value
 * from the reply. The helpers serialize each context entry as an object with a name plus fields
 * describing the value.
 */
package org.jetbrains.v8

import com.google.gson.stream.JsonWriter
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.resolvedPromise
import org.jetbrains.debugger.EvaluateContextBase
import org.jetbrains.debugger.EvaluateResult
import org.jetbrains.debugger.values.Value
import org.jetbrains.debugger.values.ValueManager
import org.jetbrains.v8.protocol.Evaluate
import org.jetbrains.v8.protocol.EvaluateMessage
import org.jetbrains.v8.protocol.V8Request
import org.jetbrains.v8.value.V8ValueManager

internal abstract class V8EvaluateContext(valueManager: V8ValueManager) : EvaluateContextBase<V8ValueManager>(valueManager) {
  /**
   * Subclasses give the frame index that each request carries.
   */
  protected abstract val frameIndex: Int

  override fun evaluate(expression: String, additionalContext: Map<String, Any?>?, enableBreak: Boolean): Promise<EvaluateResult> {
    if (valueManager.isObsolete) {
      return ValueManager.reject()
    }

    val vm = valueManager.vm
    // This branch returns, so the legacy request below is sent only when the VM lacks this
    // support.
    if (vm.hasJbDebuggerSupport) {
      val message = Evaluate(expression, frameIndex, enableBreak = enableBreak)
      writeAdditionalContext(additionalContext, message, "additionalContext")
      return vm.commandProcessor.send(message)
        .thenAsync {
          valueManager.store(it.objects)

          val result = it.result()
          // An objectId of -1 means the value is built from the reply itself; any other id is
          // looked up through the value manager, and a result named "wasThrown" passes true as the
          // second argument.
          if (result.objectId == -1) {
            resolvedPromise(EvaluateResult(valueManager.createValue(result)))
          }
          else {
            valueManager.getOrLoadValue(result.objectId).then {
              EvaluateResult(it!!, "wasThrown" == result.name)
            }
          }
        }
    }

    // The legacy request uses the key "additional_context" rather than "additionalContext".
    val message = EvaluateMessage(expression, frameIndex)
    writeAdditionalContext(additionalContext, message, "additional_context")
    return vm.commandProcessor.send(message)
      .then { EvaluateResult(valueManager.createValue(it)) }
  }
}

/** A value that V8 can take as an argument: it writes how V8 finds it (a handle). */
interface V8EvaluateContextValue {
  fun writeEvaluateContext(writer: JsonWriter)
}

/** Writes the fields that give V8 the value: a handle, or a primitive's type and text. */
fun JsonWriter.writeEvaluateContext(value: Any?) {
  // Branches are tried in order, so a Value that also implements V8EvaluateContextValue writes its
  // handle. For example, 42 writes type "number" and stringDescription "42", and any other object
  // falls back to type "string" with its toString text.
  when (value) {
    is V8EvaluateContextValue -> value.writeEvaluateContext(this)
    is Value -> name("type").value(value.type.name.lowercase()).name("stringDescription").value(value.valueString)
    is Number -> name("type").value("number").name("stringDescription").value(value.toString())
    is Boolean -> name("type").value("boolean").name("stringDescription").value(value.toString())
    // Null writes only the type, with no stringDescription.
    null -> name("type").value("null")
    else -> name("type").value("string").name("stringDescription").value(value.toString())
  }
}

/** Writes each name of the context with its value, as an array under the key. */
fun writeAdditionalContext(additionalContext: Map<String, Any?>?, message: V8Request<*>, key: String) {
  // A null or empty context leaves the message without the key at all.
  if (additionalContext.isNullOrEmpty()) {
    return
  }

  val writer = message.writer
  // For example, mapOf("x" to 1) writes the key followed by
  // [{"name":"x","type":"number","stringDescription":"1"}].
  writer.name(key).beginArray()
  for ((name, value) in additionalContext) {
    writer.beginObject().name("name").value(name)
    writer.writeEvaluateContext(value)
    writer.endObject()
  }
  writer.endArray()
}
