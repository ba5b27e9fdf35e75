/*
 * Represents a V8 function whose details already arrive inside its value handle. resolve()
 * therefore completes at once with this object, and every getter reads the function handle
 * directly.
 */
package org.jetbrains.v8.value

import com.intellij.util.ThreeState
import com.intellij.util.containers.ContainerUtil
import org.chromium.sdk.internal.v8native.protocol.input.ValueHandle
import org.jetbrains.concurrency.Promise
import org.jetbrains.debugger.Scope
import org.jetbrains.debugger.values.FunctionValue
import org.jetbrains.debugger.values.ValueType

class V8Function(valueHandle: ValueHandle, valueManager: V8ValueManager) : V8Object(ValueType.FUNCTION, valueHandle, valueManager), FunctionValue {
  /**
   * The handle is converted once here, so the getters below can use it without casting.
   */
  private val functionValueHandle = valueHandle.asObject().asFunction()

  override fun resolve(): Promise<FunctionValue> = Promise.resolve(this)

  val scriptId: Int
    get() = functionValueHandle.scriptId()

  override val openParenLine: Int
    get() = functionValueHandle.line()

  override val openParenColumn: Int
    get() = functionValueHandle.column()

  override fun getScopes(): Array<Scope>? {
    val scopes = functionValueHandle.scopes()
    if (scopes.isEmpty()) {
      return null
    }

    return Array(scopes.size) { V8Scope(this, scopes[it], childrenManager.valueManager) }
  }

  /**
   * Unlike FunctionReference, the scopes are already known here, so the answer is definite: NO
   * when the list is empty and YES otherwise.
   */
  override fun hasScopes() = if (ContainerUtil.isEmpty(functionValueHandle.scopes())) ThreeState.NO else ThreeState.YES
}
