/*
 * Describes a value held by the remote runtime by type tag and optional subtype, with its class
 * name, raw value, description, object id and previews.
 */
package org.jetbrains.wip.protocol.runtime

import org.jetbrains.jsonProtocol.JsonField
import org.jetbrains.jsonProtocol.Optional

interface RemoteObjectValue {
  enum class Type {
    OBJECT, FUNCTION, UNDEFINED,
    STRING, NUMBER, BOOLEAN,
    SYMBOL, NO_ENUM_CONST
  }

  enum class Subtype {
    ARRAY, NULL, NODE,
    REGEXP, DATE, MAP,
    SET, ITERATOR, GENERATOR,
    ERROR, NO_ENUM_CONST
  }

  fun type(): Type

  val subtype: Subtype?

  val className: String?

  @JsonField(allowAnyPrimitiveValue = true) @Optional fun value(): Any?

  val description: String?

  val objectId: String?

  val preview: ObjectPreviewValue?

  val customPreview: CustomPreviewValue?
}
