/*
 * Presents one V8 scope of a suspended frame as a lazily loaded list of variables, and lets the
 * debugger assign or read them. The loader takes one of three request paths: a single scope-object
 * request when the VM has the extended debugger support, an evaluation of `this` for the global
 * scope, or a plain scope request whose response refs are registered with the value manager before
 * variables are built. Only the scope-object path records an object id, and that id is what this
 * scope writes as its handle when it serves as an evaluation context. A successful assignment
 * clears the suspend context's value caches.
 */
package org.jetbrains.v8.value

import com.google.gson.stream.JsonWriter
import com.intellij.util.Function
import org.jetbrains.concurrency.AsyncFunction
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.ValueNodeAsyncFunction
import org.jetbrains.concurrency.resolvedPromise
import org.jetbrains.debugger.ContextDependentAsyncResultConsumer
import org.jetbrains.debugger.DeclarativeScope
import org.jetbrains.debugger.EvaluateContext
import org.jetbrains.debugger.Scope
import org.jetbrains.debugger.ValueModifier
import org.jetbrains.debugger.ValueModifierUtil
import org.jetbrains.debugger.Variable
import org.jetbrains.debugger.VariableImpl
import org.jetbrains.debugger.VariablesHost
import org.jetbrains.debugger.Vm
import org.jetbrains.debugger.values.ObjectValue
import org.jetbrains.debugger.values.Value
import org.jetbrains.v8.V8EvaluateContextValue
import org.jetbrains.v8.V8Vm
import org.jetbrains.v8.writeEvaluateContext
import org.jetbrains.v8.protocol.EvaluateMessage
import org.jetbrains.v8.protocol.GetScopeObject
import org.jetbrains.v8.protocol.GetScopeObjectResult
import org.jetbrains.v8.protocol.ObjectValueHandle
import org.jetbrains.v8.protocol.ScopeBody
import org.jetbrains.v8.protocol.ScopeHost
import org.jetbrains.v8.protocol.ScopeMessage
import org.jetbrains.v8.protocol.ScopeRef
import org.jetbrains.v8.protocol.SetVariableValue
import org.jetbrains.v8.protocol.extractObjectProperties

/**
 * Scope type, index and host together identify the scope in every request this class sends.
 */
internal class V8Scope(private val host: ScopeHost, type: Scope.Type, private val scopeIndex: Int, valueManager: V8ValueManager) : DeclarativeScope<V8ValueManager>(type), ValueModifier, V8EvaluateContextValue {
  /** A scope as V8 numbers its types: global, local, with, closure, catch, block, script. */
  constructor(host: ScopeHost, scope: ScopeRef, valueManager: V8ValueManager) :
    this(host, Scope.Type.values().getOrElse(scope.type()) { Scope.Type.UNKNOWN }, scope.index(), valueManager)

  /**
   * Written inside a promise callback during loading and read by writeEvaluateContext, so it is
   * volatile; it changes only on the extended-support path.
   */
  @Volatile private var scopeObjectId: Int = 0

  override val childrenManager = object : VariablesHost<V8ValueManager>(valueManager) {
    override fun load(): Promise<List<Variable>> {
      // With extended support, a single request returns the scope's objects and id, and the
      // properties are read from that object.
      if ((valueManager.vm as V8Vm).hasJbDebuggerSupport) {
        val request = GetScopeObject(scopeIndex)
        host.writeScopeRequest(request.writer)
        return (valueManager.vm as V8Vm).commandProcessor.send(request)
          .thenAsync(object : ValueNodeAsyncFunction<GetScopeObjectResult>(valueManager) {
            override fun `fun`(result: GetScopeObjectResult): Promise<*> {
              // The returned objects are stored first, so the lookup of the scope's id on the
              // following lines can find them among stored values.
              valueManager.store(result.objects)
              scopeObjectId = result.id
              return valueManager.getOrLoadValue(result.id)
            }
          })
          .thenAsync(object : AsyncFunction<Any?, List<Variable>> {
            override fun `fun`(`object`: Any?): Promise<List<Variable>> {
              return loadScopeObjectProperties(`object` as ObjectValue)
            }
          })
      }

      // V8 lists no properties of the global object itself, only of the proxy that a global `this` gives
      if (this@V8Scope.type == Scope.Type.GLOBAL) {
        return (valueManager.vm as V8Vm).commandProcessor.send(EvaluateMessage("this", -1))
          .thenAsync { loadScopeObjectProperties(valueManager.createValue(it) as ObjectValue) }
      }

      val scopeFieldsResult = (valueManager.vm as V8Vm).commandProcessor.send(ScopeMessage(scopeIndex, host))
        .then(object : Function<ScopeBody, ObjectValueHandle?> {
          override fun `fun`(body: ScopeBody): ObjectValueHandle? {
            var scopeObject: ObjectValueHandle? = null
            // Each ref in the response that has just succeeded is registered with the value
            // manager; the ref whose handle equals the body's object ref becomes the scope object,
            // so if none matches the result is null.
            for (handle in (valueManager.vm as V8Vm).commandProcessor.lastSuccessResponse().base.refs()!!) {
              val value = valueManager.addHandleFromRefs(handle)
              if (handle.handle() == body.`object`().ref) {
                assert(value != null)
                scopeObject = (value as V8Object).valueHandle.asObject()
              }
            }
            return scopeObject
          }
        })
      // A WITH scope is loaded from its whole object (GLOBAL returned above). Other scopes build variables
      // directly from the object's property refs.
      if (this@V8Scope.type != Scope.Type.WITH) {
        // For non-WITH scopes a null scope object yields an empty list instead of an error.
        return scopeFieldsResult.thenAsync(object : AsyncFunction<ObjectValueHandle?, List<Variable>> {
          override fun `fun`(scopeObject: ObjectValueHandle?): Promise<List<Variable>> {
            if (scopeObject == null) {
              return resolvedPromise(emptyList())
            }

            val propertyRefs = scopeObject.extractObjectProperties()
            return valueManager.getOrLoadValueFromRefs(propertyRefs)
              .then(object : Function<Array<Value>, List<Variable>> {
                override fun `fun`(mirrors: Array<Value>): List<Variable> {
                  updateCacheStamp()
                  // Mirrors and property refs are paired by position, so the i-th value always
                  // gets the name of the i-th ref; a ref without a name throws here.
                  val properties = Array<Variable>(mirrors.size) { i ->
                    VariableImpl(propertyRefs[i].name!!, mirrors[i], (valueManager.vm as V8Vm).checkValueModifier(this@V8Scope))
                  }
                  return properties.asList()
                }
              })
          }
        })
      }
      else {
        return scopeFieldsResult.then(object : Function<ObjectValueHandle?, ObjectValue> {
          override fun `fun`(`object`: ObjectValueHandle?): ObjectValue {
            // If no ref matched the scope object, this throws and the returned promise fails
            // instead of giving an empty list.
            return valueManager.createValue(`object`!!.base) as ObjectValue
          }
        }).thenAsync(object : AsyncFunction<ObjectValue, List<Variable>> {
          override fun `fun`(`object`: ObjectValue): Promise<List<Variable>> {
            return loadScopeObjectProperties(`object`)
          }
        })
      }
    }


  }

  override fun setValue(variable: Variable, newValue: String, evaluateContext: EvaluateContext): Promise<Any?> {
    return ValueModifierUtil.setValue(variable, newValue, evaluateContext, this)
  }

  override fun setValue(variable: Variable, newValue: Value, evaluateContext: EvaluateContext): Promise<*> {
    // The context is taken before sending, so the caches of the suspend state current at call time
    // are the ones cleared, and the call requires the VM to be suspended.
    val context = (childrenManager.valueManager.vm as V8Vm).suspendContextManager.context!!
    val message = SetVariableValue(scopeIndex, host, variable.name)
    message.writer.writeEvaluateContext(newValue)
    // Closes the object that holds the new value's fields before the message is sent.
    message.writer.endObject()
    return (childrenManager.valueManager.vm as V8Vm).commandProcessor.send(message)
      .done(object : ContextDependentAsyncResultConsumer<Void?>(context) {
        override fun consume(result: Void?, vm: Vm) {
          // An assignment can change other values already loaded in this suspend state, so every
          // cached value is dropped.
          context.valueManager.clearCaches()
        }
      })
  }

  override fun writeEvaluateContext(writer: JsonWriter) {
    // Refers to the scope object by the id from the extended-support load.
    writer.name("handle").value(scopeObjectId.toLong())
  }

  override fun evaluateGet(variable: Variable, evaluateContext: EvaluateContext): Promise<Value> {
    // Passes this scope with the name "host" so the variable is read through this scope object.
    return ValueModifierUtil.evaluateGet(variable, this, evaluateContext, "host")
  }
}
