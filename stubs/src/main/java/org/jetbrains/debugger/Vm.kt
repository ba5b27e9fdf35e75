// Stands in for the host IDE's debugger API: the VM, its scripts, suspension, evaluation, scopes and
// variables. Only the members this project calls.
package org.jetbrains.debugger

import com.google.gson.Gson
import com.intellij.util.Consumer
import com.intellij.util.Url
import io.netty.buffer.ByteBuf
import io.netty.channel.Channel
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.resolvedPromise
import org.jetbrains.debugger.values.FunctionValue
import org.jetbrains.debugger.values.Value
import org.jetbrains.debugger.values.ValueManager
import org.jetbrains.jsonProtocol.Request
import org.jetbrains.rpc.CommandSenderBase
import java.util.EventListener
import java.util.concurrent.ConcurrentHashMap

interface Vm {
  val debugListener: DebugEventListener

  val attachStateManager: AttachStateManager
}

interface AttachStateManager {
  fun detach(): Promise<*>
}

/** Detaches a VM connected by a channel: the VM's disconnect request, then the channel closes. */
class StandaloneVmHelper(private val vm: VmEx, private val commandSender: CommandSenderBase<*>, private val channel: Channel) : AttachStateManager {
  interface VmEx : Vm {
    fun createDisconnectRequest(): Request<*>?
  }

  fun getChannelIfActive() = if (channel.isActive) channel else null

  override fun detach(): Promise<*> {
    val request = vm.createDisconnectRequest() ?: return resolvedPromise(channel.close().awaitUninterruptibly())
    val result: Promise<Any?> = commandSender.send(request)
    result.done { channel.close() }.rejected { channel.close() }
    return result
  }
}

interface DebugEventListener : EventListener {
  fun scriptAdded(script: Script, sourceMapUrl: String?) {}

  fun scriptRemoved(script: Script) {}

  fun scriptContentChanged(script: Script) {}

  fun suspended(context: SuspendContext) {}

  fun resumed() {}
}

/** Logs the messages of a debug connection to standard error when the system property of its name is set. */
class DebugLogger(private val name: String) {
  fun add(message: ByteBuf) = add(message.toString(Charsets.UTF_8), "OUT")

  fun add(message: CharSequence, type: String = "IN") = System.err.println("$name $type: $message")

  fun closeOnChannelClose(channel: Channel) {
    channel.closeFuture().addListener { add("\"closed\"", "Channel") }
  }
}

fun createDebugLogger(name: String) = if (System.getProperty(name) == null) null else DebugLogger(name)

interface Script {
  enum class Type { NATIVE, OTHER, NORMAL }

  val type: Type

  val url: Url
}

/** Keeps each script's source once loaded. */
abstract class ScriptManagerBase<S : Script> {
  private val sources = ConcurrentHashMap<S, String>()

  protected abstract fun loadScriptSource(script: S): Promise<String>

  fun getSource(script: S): Promise<String> = sources[script]?.let { resolvedPromise(it) } ?: loadScriptSource(script).then { sources[script] = it; it }

  fun setSource(script: S, source: String?) {
    if (source == null) sources.remove(script) else sources[script] = source
  }

  abstract fun forEachScript(scriptProcessor: (Script) -> Boolean)

  abstract fun getScript(function: FunctionValue): Promise<Script?>

  abstract fun getScript(frame: CallFrame): Script?

  abstract fun containsScript(script: Script): Boolean

  abstract fun findScriptByUrl(rawUrl: String): Script?

  abstract fun findScriptByUrl(url: Url): Script?
}

interface CallFrame

interface SuspendContext {
  val valueManager: ValueManager<*>
}

enum class StepAction { CONTINUE, IN, OVER, OUT }

class EvaluateResult(val value: Value?, val wasThrown: Boolean = false)

interface EvaluateContext {
  fun evaluate(expression: String, additionalContext: Map<String, Any?>? = null, enableBreak: Boolean = false): Promise<EvaluateResult>
}

abstract class EvaluateContextBase<VALUE_MANAGER : ValueManager<*>>(val valueManager: VALUE_MANAGER) : EvaluateContext

interface Variable {
  val name: String

  val value: Value?

  val valueModifier: Any?
}

open class VariableImpl(override val name: String, override val value: Value?, override val valueModifier: Any? = null) : Variable

/**
 * The flags argument is dropped here, whereas the IDE's class keeps it and answers from it whether
 * the property is writable, configurable and enumerable.
 */
class ObjectPropertyImpl(name: String, value: Value?, val getter: FunctionValue?, val setter: FunctionValue?, valueModifier: Any?, @Suppress("UNUSED_PARAMETER") flags: Int) : VariableImpl(name, value, valueModifier)

/** Loads variables once per cache stamp of its value manager. */
abstract class VariablesHost<VALUE_MANAGER : ValueManager<*>>(val valueManager: VALUE_MANAGER) {
  @Volatile private var cacheStamp = -1
  @Volatile private var result: Promise<List<Variable>>? = null

  abstract fun load(): Promise<List<Variable>>

  fun get(): Promise<List<Variable>> {
    result?.let { if (cacheStamp == valueManager.cacheStamp) return it }
    return load().also { result = it }
  }

  fun updateCacheStamp() {
    cacheStamp = valueManager.cacheStamp
  }
}

abstract class Scope(val type: Type) {
  enum class Type { GLOBAL, LOCAL, WITH, CLOSURE, CATCH, BLOCK, SCRIPT, UNKNOWN }

  abstract fun getVariables(): Promise<List<Variable>>
}

abstract class DeclarativeScope<VALUE_MANAGER : ValueManager<*>>(type: Type) : Scope(type) {
  abstract val childrenManager: VariablesHost<VALUE_MANAGER>

  override fun getVariables() = childrenManager.get()

  protected fun loadScopeObjectProperties(value: org.jetbrains.debugger.values.ObjectValue) = value.properties
}

interface ValueModifier {
  fun setValue(variable: Variable, newValue: String, evaluateContext: EvaluateContext): Promise<Any?>

  fun setValue(variable: Variable, newValue: Value, evaluateContext: EvaluateContext): Promise<*>

  fun evaluateGet(variable: Variable, evaluateContext: EvaluateContext): Promise<Value>
}

object ValueModifierUtil {
  /** Evaluates the new value's expression, then sets the variable to the result. */
  fun setValue(variable: Variable, newValue: String, evaluateContext: EvaluateContext, modifier: ValueModifier): Promise<Any?> =
    evaluateContext.evaluate(newValue).thenAsync { modifier.setValue(variable, it.value!!, evaluateContext) }

  /** Evaluates the variable as a member of the host, given to the expression under the host's name. */
  fun evaluateGet(variable: Variable, host: Any, evaluateContext: EvaluateContext, selfName: String): Promise<Value> =
    evaluateContext.evaluate("$selfName[${Gson().toJson(variable.name)}]", mapOf(selfName to host)).then { it.value!! }
}

/** Hands the result on with the VM of the suspend context it was requested in. */
abstract class ContextDependentAsyncResultConsumer<T>(private val context: SuspendContext) : Consumer<T> {
  override fun consume(result: T) = consume(result, context.valueManager.vm)

  protected abstract fun consume(result: T, vm: Vm)
}

abstract class BreakpointTarget {
  interface Visitor<R> {
    fun visitUnknown(target: BreakpointTarget): R
  }

  abstract fun <R> accept(visitor: Visitor<R>): R
}

interface FunctionVisitor<R> : BreakpointTarget.Visitor<R> {
  fun visitFunction(expression: String): R
}
