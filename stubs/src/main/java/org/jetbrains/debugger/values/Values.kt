// Stands in for the host IDE's debugger values: only the members this project calls.
package org.jetbrains.debugger.values

import com.intellij.util.ThreeState
import org.jetbrains.concurrency.Promise
import org.jetbrains.debugger.Scope
import org.jetbrains.debugger.Variable

enum class ValueType { OBJECT, NUMBER, STRING, FUNCTION, BOOLEAN, ARRAY, UNDEFINED, NULL, SYMBOL }

interface Value {
  val type: ValueType

  val valueString: String?
}

class PrimitiveValue(override val type: ValueType, override val valueString: String) : Value {
  override fun toString() = valueString
}

interface ObjectValue : Value {
  val properties: Promise<List<Variable>>

  fun hasProperties(): ThreeState

  fun hasIndexedProperties(): ThreeState
}

interface ArrayValue : ObjectValue {
  val length: Int
}

interface FunctionValue : ObjectValue {
  fun resolve(): Promise<FunctionValue>

  val openParenLine: Int

  val openParenColumn: Int

  fun getScopes(): Array<Scope>?

  fun hasScopes(): ThreeState
}

interface IndexedVariablesConsumer {
  fun isObsolete(): Boolean

  fun consumeRanges(ranges: List<Int>?)

  fun consumeVariables(variables: List<Variable>)
}
