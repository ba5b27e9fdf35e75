/*
 * Represents a V8 function known only by object reference, whose details are loaded lazily.
 * resolve() goes through a shared loader that sends GetFunction for the reference and stores the
 * returned descriptor. The script id, paren position and scopes all read that descriptor, so they
 * can be used only after resolve() has completed.
 */
package org.jetbrains.v8.value

import com.intellij.util.ThreeState
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.PromiseManager
import org.jetbrains.debugger.Scope
import org.jetbrains.debugger.values.FunctionValue
import org.jetbrains.debugger.values.ValueType
import org.jetbrains.v8.V8Vm
import org.jetbrains.v8.protocol.FunctionDescriptor
import org.jetbrains.v8.protocol.GetFunction
import org.jetbrains.v8.protocol.ObjectDescriptor

class FunctionReference(descriptor: ObjectDescriptor, valueManager: V8ValueManager) : ObjectReference(ValueType.FUNCTION, descriptor, valueManager), FunctionValue {
  @Volatile private var resolvedFunction: Promise<FunctionValue>? = null

  // filled in once the function details have been loaded by resolve()
  private var functionDescriptor: FunctionDescriptor? = null

  val scriptId: Int
    get() = functionDescriptor!!.scriptId

  override fun resolve(): Promise<FunctionValue> = FUNCTION_DETAILS_LOADER.get(this)

  override val openParenLine: Int
    get() = functionDescriptor!!.line

  override val openParenColumn: Int
    get() = functionDescriptor!!.column

  override fun getScopes(): Array<Scope>? {
    val scopes = functionDescriptor!!.scopes()
    // Returns null rather than an empty array when the function has no scopes.
    if (scopes.isEmpty()) {
      return null
    }

    return Array(scopes.size) { V8Scope(this, scopes[it], childrenManager.valueManager) }
  }

  /**
   * Answers UNSURE without looking at the descriptor, so callers cannot learn from this alone
   * whether scopes exist.
   */
  override fun hasScopes() = ThreeState.UNSURE

  companion object {
    private val FUNCTION_DETAILS_LOADER = object : PromiseManager<FunctionReference, FunctionValue>(FunctionReference::class.java) {
      override fun load(function: FunctionReference): Promise<FunctionValue> {
        val vm = function.childrenManager.valueManager.vm as V8Vm
        return vm
          .commandProcessor
          .send(GetFunction(function.ref))
          .then {
            // The descriptor is set before the promise completes with the function itself, so
            // callbacks on the resolved value can read its getters.
            function.functionDescriptor = it.`fun`()
            function
          }
      }
    }
  }
}
