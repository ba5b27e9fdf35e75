package org.jetbrains.wip.protocol.runtime

import org.jetbrains.wip.protocol.WipRequest

/** Evaluates the expression in the page's global scope. */
fun Evaluate(expression: CharSequence, returnByValue: Boolean = false): WipRequest<EvaluateResult> {
  val m = WipRequest<EvaluateResult>("Runtime.evaluate")
  m.writeString("expression", expression)
  if (returnByValue) {
    m.writeInt("returnByValue", 1)
  }
  return m
}
