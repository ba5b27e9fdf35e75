package org.jetbrains.wip.protocol.runtime

import org.jetbrains.wip.protocol.WipRequest

/** Evaluates the expression in the page's global scope. */
fun Evaluate(expression: CharSequence): WipRequest<EvaluateResult> {
  val m = WipRequest<EvaluateResult>("Runtime.evaluate")
  m.writeString("expression", expression)
  return m
}
