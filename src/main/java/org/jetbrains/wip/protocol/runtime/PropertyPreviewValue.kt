/*
 * One property shown in an object preview, with its name, type tag, value as text, and an optional
 * nested preview and subtype.
 */
package org.jetbrains.wip.protocol.runtime

interface PropertyPreviewValue {
  enum class Type {
    OBJECT, FUNCTION,
    UNDEFINED, STRING, NUMBER,
    BOOLEAN, SYMBOL, ACCESSOR, NO_ENUM_CONST
  }

  enum class Subtype {
    ARRAY, NULL, NODE,
    REGEXP, DATE, MAP,
    SET, ITERATOR, GENERATOR,
    ERROR, NO_ENUM_CONST
  }

  fun name(): String

  fun type(): Type

  val value: String?

  val valuePreview: ObjectPreviewValue?

  val subtype: Subtype?
}
