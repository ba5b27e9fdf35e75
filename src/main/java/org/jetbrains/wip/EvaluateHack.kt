/*
 * Runs debugger expression evaluations only after a one-time script has created a global helper
 * object in the debugged page. Each evaluation waits on the shared injection promise, then runs an
 * EvaluateSession with a fresh id, and pageReloaded clears the cached promise so the next
 * evaluation injects again.
 */
package org.jetbrains.wip

import com.intellij.openapi.util.AtomicNotNullLazyValue
import org.jetbrains.concurrency.Promise
import org.jetbrains.debugger.EvaluateResult
import org.jetbrains.wip.protocol.runtime.Evaluate
import java.util.concurrent.atomic.AtomicInteger

// name of the global JavaScript object injected into the debugged page
val GLOBAL_VARIABLE_NAME: String = "_jb_debug_helper"

class EvaluateHack(private val vm: WipVm) {
  /**
   * Ids start at 1 because incrementAndGet runs before use.
   */
  private val uniqueIdCounter = AtomicInteger()

  // helper object injection, computed once and reset when the page is reloaded
  @Volatile
  private var objectInjected: AtomicNotNullLazyValue<Promise<Any?>>? = null

  fun evaluate(expression: CharSequence,
               additionalContext: Map<String, Any>,
               valueManager: WipValueManager,
               evaluateCommandHandler: WipEvaluateContextBase<*>): Promise<EvaluateResult> {
    return objectInjectedResult
      .thenAsync {
        EvaluateSession(uniqueIdCounter.incrementAndGet(), expression, valueManager)
          .run(vm.commandProcessor, additionalContext, evaluateCommandHandler)
      }
  }

  private val objectInjectedResult: Promise<Any?>
    get() {
      // The volatile field is read once into a local, so the null check and the returned value use
      // the same instance.
      var result = objectInjected
      if (result == null) {
        result = object : AtomicNotNullLazyValue<Promise<Any?>>() {
          override fun compute(): Promise<Any?> {
            // The script's result is mapped to null, because callers only wait for it to complete.
            return vm.commandProcessor.send(Evaluate("(function() { $GLOBAL_VARIABLE_NAME = {code: {}};})()"))
              .then { null }
          }
        }
        objectInjected = result
      }
      // The lazy value computes once per instance, so each cached instance sends the Evaluate
      // command at most once.
      return result.value
    }

  internal fun pageReloaded() {
    // The next objectInjectedResult call builds a new lazy value and sends the injection script
    // again.
    objectInjected = null
  }
}
