package org.jetbrains.wip

import org.jetbrains.concurrency.Promise
import org.jetbrains.debugger.EvaluateContextBase
import org.jetbrains.debugger.EvaluateResult
import org.jetbrains.wip.protocol.WipRequest
import org.jetbrains.wip.protocol.runtime.Evaluate
import org.jetbrains.wip.protocol.runtime.EvaluateResult as EvaluateReply

/**
 * Evaluates in the page's global scope; a call frame's context evaluates there instead. With additional
 * context, the evaluation goes through the injected helper object.
 */
open class WipEvaluateContextBase<VALUE_MANAGER : WipValueManager>(valueManager: VALUE_MANAGER) : EvaluateContextBase<VALUE_MANAGER>(valueManager) {
  open fun createEvaluateRequest(expression: CharSequence): WipRequest<EvaluateReply> = Evaluate(expression)

  override fun evaluate(expression: String, additionalContext: Map<String, Any?>?, enableBreak: Boolean): Promise<EvaluateResult> {
    val vm = valueManager.vm
    if (additionalContext.isNullOrEmpty()) {
      return vm.commandProcessor.send(createEvaluateRequest(expression)).then { valueManager.createEvaluateResult(it) }
    }
    @Suppress("UNCHECKED_CAST")
    return vm.evaluateHack.evaluate(expression, additionalContext as Map<String, Any>, valueManager, this)
  }
}
