// Stands in for the host IDE's JSON reader: Gson parses the text, and this reads the parsed tree as a
// stream (objects, arrays, names, values), with sub-readers that go on from the current place.
package org.jetbrains.io

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

class JsonReaderEx private constructor(private val frames: MutableList<Frame>, private var pending: JsonElement?) {
  constructor(text: CharSequence) : this(ArrayList(), JsonParser.parseString(text.toString()))

  /** An object (with names) or an array being read, and the index of its next entry. */
  private class Frame(val names: List<String>?, val values: List<JsonElement>, var index: Int) {
    fun copy() = Frame(names, values, index)
  }

  private val top get() = frames.last()

  /** Whether a value is ready to read: the value of the name just read, or the whole text. */
  val hasPendingValue get() = pending != null

  fun nextValue(): JsonElement {
    pending?.let {
      pending = null
      return it
    }
    check(top.names == null) { "a name comes first" }
    return top.values[top.index++]
  }

  fun beginObject() {
    val entries = nextValue().asJsonObject.entrySet().toList()
    frames.add(Frame(entries.map { it.key }, entries.map { it.value }, 0))
  }

  fun endObject() {
    frames.removeAt(frames.size - 1)
  }

  fun hasNext() = pending != null || top.index < top.values.size

  fun nextName(): String {
    val frame = top
    pending = frame.values[frame.index]
    return frame.names!![frame.index++]
  }

  fun nextNameOrNull() = if (hasNext()) nextName() else null

  fun nextString(): String = nextValue().asString

  fun nextBoolean() = nextValue().asBoolean

  fun skipValue() {
    nextValue()
  }

  /** A reader that goes on independently from this reader's place. */
  fun subReader() = JsonReaderEx(frames.mapTo(ArrayList()) { it.copy() }, pending)

  /** The rest of the object being read: the pending value under the given name, then the remaining entries. */
  fun remainingFields(nextName: String?): JsonObject {
    val result = JsonObject()
    if (nextName != null) result.add(nextName, nextValue())
    while (hasNext()) result.add(nextName(), nextValue())
    return result
  }
}
