package org.jetbrains.wip

import com.google.gson.Gson
import org.jetbrains.concurrency.Promise
import org.jetbrains.debugger.EvaluateResult
import org.jetbrains.wip.protocol.runtime.Evaluate

/**
 * One evaluation with additional context: the context's values go into the helper object under the
 * session's id, the expression is evaluated with their names in scope, and the entry is removed.
 */
internal class EvaluateSession(private val id: Int, private val expression: CharSequence, private val valueManager: WipValueManager) {
  fun run(commandProcessor: WipVm.WipCommandProcessor, additionalContext: Map<String, Any>, evaluateContext: WipEvaluateContextBase<*>): Promise<EvaluateResult> {
    val entry = "$GLOBAL_VARIABLE_NAME.code[$id]"
    return commandProcessor.send(Evaluate("$entry = ${Gson().toJson(additionalContext)}"))
      .thenAsync { commandProcessor.send(evaluateContext.createEvaluateRequest("with ($entry) { $expression\n}")) }
      .thenAsync { reply -> commandProcessor.send(Evaluate("delete $entry")).then { valueManager.createEvaluateResult(reply) } }
  }
}
