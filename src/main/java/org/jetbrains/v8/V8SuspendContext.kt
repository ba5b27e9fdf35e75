/*
 * Models a paused V8 VM for the debugger. V8SuspendContext owns one V8ValueManager for the pause
 * and gets its frames from the VM's call frame promise manager; each V8CallFrame shares that value
 * manager with its scopes and its evaluate context, and writes its index when a scope request
 * names it.
 */
package org.jetbrains.v8

import com.google.gson.stream.JsonWriter
import org.jetbrains.debugger.CallFrame
import org.jetbrains.debugger.EvaluateContext
import org.jetbrains.debugger.Scope
import org.jetbrains.debugger.SuspendContext
import org.jetbrains.v8.protocol.FrameDescriptor
import org.jetbrains.v8.protocol.ScopeHost
import org.jetbrains.v8.protocol.ScopeRef
import org.jetbrains.v8.value.V8Scope
import org.jetbrains.v8.value.V8ValueManager

/** A pause of the VM: its values are valid until the VM resumes. */
class V8SuspendContext(private val vm: V8Vm) : SuspendContext {
  override val valueManager = V8ValueManager(vm)

  /**
   * lateinit: reading it before it is set throws UninitializedPropertyAccessException.
   */
  lateinit var topFrame: V8CallFrame

  /** The top frame first, each frame in the slot of its index. */
  val frames get() = vm.suspendContextManager.callFramePromiseManager.get(this)
}

class V8CallFrame internal constructor(val index: Int, val line: Int, val column: Int, val functionName: String?, scopes: List<ScopeRef>?,
                                       val context: V8SuspendContext, val script: V8Script?) : CallFrame, ScopeHost {
  constructor(descriptor: FrameDescriptor, context: V8SuspendContext, script: V8Script?) :
    this(descriptor.index, descriptor.line, descriptor.column, descriptor.functionName, descriptor.scopes(), context, script)

  /**
   * A frame without scopes gets an empty list.
   */
  val variableScopes: List<Scope> = scopes.orEmpty().map { V8Scope(this, it, context.valueManager) }

  val evaluateContext: EvaluateContext = object : V8EvaluateContext(context.valueManager) {
    override val frameIndex = index
  }

  override fun writeScopeRequest(writer: JsonWriter) {
    writer.name("frameNumber").value(index.toLong())
  }

  override fun toString() = "#$index $functionName ${script?.name}:${line + 1}"
}
