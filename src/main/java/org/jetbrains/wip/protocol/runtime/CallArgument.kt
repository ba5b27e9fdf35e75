/*
 * Builds an outgoing protocol message for one call argument out of an optional value, object id
 * and type.
 */
package org.jetbrains.wip.protocol.runtime

import org.jetbrains.jsonProtocol.OutMessage
import org.jetbrains.jsonProtocol.writeEnum
import org.jetbrains.jsonProtocol.writeString

class CallArgument(value: CharSequence? = null, objectId: CharSequence? = null, type: Type? = null) : OutMessage() {
  /**
   * All fields are written during construction, so the message is complete when the constructor
   * returns.
   */
  init {
    writeNullableString("value", value)
    writeString("objectId", objectId, null)
    writeEnum("type", type, null)
  }
}
