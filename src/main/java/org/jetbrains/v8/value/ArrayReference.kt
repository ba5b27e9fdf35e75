/*
 * Exposes a V8 protocol object descriptor as a debugger array value whose length comes from that
 * descriptor.
 */
package org.jetbrains.v8.value

import com.intellij.util.ThreeState
import org.jetbrains.debugger.values.ArrayValue
import org.jetbrains.debugger.values.ValueType
import org.jetbrains.v8.protocol.ObjectDescriptor

class ArrayReference(descriptor: ObjectDescriptor, valueManager: V8ValueManager) : ObjectReference(ValueType.ARRAY, descriptor, valueManager), ArrayValue {
  override val length = descriptor.length

  override fun hasProperties() = ThreeState.YES

  /**
   * An empty array has no indexed elements, so only a length of 0 answers NO.
   */
  override fun hasIndexedProperties() = if (length == 0) ThreeState.NO else ThreeState.YES
}
