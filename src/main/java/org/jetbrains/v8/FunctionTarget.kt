/*
 * Breakpoint target given by a function expression; visitors that handle functions get the
 * expression, and any other visitor gets visitUnknown.
 */
package org.jetbrains.v8

import org.jetbrains.debugger.BreakpointTarget
import org.jetbrains.debugger.FunctionVisitor

class FunctionTarget(val expression: String) : BreakpointTarget() {
  override fun <R : Any?> accept(visitor: Visitor<R>): R {
    if (visitor is FunctionVisitor<*>) {
      return (visitor as FunctionVisitor<R>).visitFunction(expression)
    }
    else {
      return visitor.visitUnknown(this)
    }
  }

  override fun toString() = expression
}
