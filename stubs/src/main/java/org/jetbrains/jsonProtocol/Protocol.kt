// Stands in for the host IDE's JSON protocol support: requests written with Gson's JsonWriter, and
// one generic reader that maps a protocol interface onto the parsed JSON (each method reads the field
// of its name, or of its JsonField name; `getX`/`isX` read `x`; `asX()` reads the same object as X).
package org.jetbrains.jsonProtocol

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.stream.JsonWriter
import io.netty.buffer.ByteBuf
import io.netty.buffer.Unpooled
import org.jetbrains.io.JsonReaderEx
import java.io.StringWriter
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

interface Request<RESULT> {
  val methodName: String

  val buffer: ByteBuf

  fun finalize(id: Int)
}

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonField(val name: String = "", val allowAnyPrimitiveValue: Boolean = false)

/** A protocol object whose JSON is read as it is. */
interface JsonObjectBased

/** An event of the protocol: its method name, and how its reader reads it. */
abstract class EventType<T, R>(val methodName: String) {
  abstract fun read(protocolReader: R, reader: JsonReaderEx): T
}

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Optional

/** A JSON object being written; the buffer holds it once it is closed. */
open class OutMessage {
  private val out = StringWriter()
  val writer = JsonWriter(out)
  private var closed = false

  init {
    writer.beginObject()
  }

  protected fun close() {
    if (closed) return
    closed = true
    writer.endObject()
    writer.flush()
  }

  open val buffer: ByteBuf
    get() {
      close()
      return Unpooled.copiedBuffer(out.toString(), Charsets.UTF_8)
    }

  fun writeInt(name: String, value: Int) {
    writer.name(name).value(value.toLong())
  }

  fun writeString(name: String, value: CharSequence) {
    writer.name(name).value(value.toString())
  }

  /** Writes null as a JSON null. */
  fun writeNullableString(name: String, value: CharSequence?) {
    writer.name(name).value(value?.toString())
  }

  /** A nested object; null is left out. */
  fun writeMessage(name: String, value: OutMessage?) {
    value ?: return
    writer.name(name).jsonValue(value.buffer.toString(Charsets.UTF_8))
  }

  /** Enums in their protocol spelling, as their toString gives it. */
  fun writeEnumList(name: String, values: List<Enum<*>>) {
    writer.name(name).beginArray()
    values.forEach { writer.value(it.toString()) }
    writer.endArray()
  }
}

// Each writer leaves the value out when it equals the default.

fun writeString(out: OutMessage, name: String, value: CharSequence?, defaultValue: CharSequence?) {
  if (value != defaultValue) out.writer.name(name).value(value?.toString())
}

@JvmName("writeStringOf")
fun OutMessage.writeString(name: String, value: CharSequence?, defaultValue: CharSequence?) = writeString(this, name, value, defaultValue)

fun writeBoolean(out: OutMessage, name: String, value: Boolean, defaultValue: Boolean) {
  if (value != defaultValue) out.writer.name(name).value(value)
}

fun OutMessage.writeDouble(name: String, value: Double, defaultValue: Double) {
  if (value != defaultValue && !(value.isNaN() && defaultValue.isNaN())) writer.name(name).value(value)
}

fun OutMessage.writeEnum(name: String, value: Enum<*>?, defaultValue: Enum<*>?) {
  if (value != defaultValue) writer.name(name).value(value?.toString())
}

/**
 * Reads an object of the protocol type: with a name, its pending value and the rest of the object
 * being read; without one, the pending value, or else the rest of the object.
 */
fun <T> readProtocolObject(type: Class<T>, reader: JsonReaderEx, nextName: String?): T {
  val json = if (nextName == null && reader.hasPendingValue) reader.nextValue().asJsonObject else reader.remainingFields(nextName)
  return protocolObject(type, json)
}

fun <T> protocolObject(type: Class<T>, json: JsonObject): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
  when (method.name) {
    "toString" -> json.toString()
    "hashCode" -> json.hashCode()
    "equals" -> proxy === args[0]
    else -> if (isView(method, json)) protocolObject(method.returnType, json) else convert(json.get(fieldName(method)), method.genericReturnType)
  }
})

/** `asX()` and `getBase()` without a field of that name read the same object as another type. */
private fun isView(method: Method, json: JsonObject) =
  (method.name == "getBase" || method.name.length > 2 && method.name.startsWith("as") && method.name[2].isUpperCase()) && !json.has(fieldName(method))

private fun fieldName(method: Method): String {
  method.getAnnotation(JsonField::class.java)?.name?.takeIf { it.isNotEmpty() }?.let { return it }
  val name = method.name
  for (prefix in listOf("get", "is")) {
    if (name.length > prefix.length && name.startsWith(prefix) && name[prefix.length].isUpperCase()) {
      return name[prefix.length].lowercase() + name.substring(prefix.length + 1)
    }
  }
  return name
}

fun convert(element: JsonElement?, type: Type): Any? {
  if (type is WildcardType) return convert(element, type.upperBounds[0])
  if (element == null || element.isJsonNull) {
    return when (type) {
      Int::class.javaPrimitiveType -> 0
      Long::class.javaPrimitiveType -> 0L
      Double::class.javaPrimitiveType -> 0.0
      Boolean::class.javaPrimitiveType -> false
      else -> null
    }
  }
  return when {
    type == String::class.java -> if (element.isJsonPrimitive) element.asString else element.toString()
    type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType -> element.asInt
    type == Long::class.javaPrimitiveType || type == Long::class.javaObjectType -> element.asLong
    type == Double::class.javaPrimitiveType || type == Double::class.javaObjectType -> element.asDouble
    type == Boolean::class.javaPrimitiveType || type == Boolean::class.javaObjectType -> element.asBoolean
    type == IntArray::class.java -> element.asJsonArray.map { it.asInt }.toIntArray()
    type is ParameterizedType && type.rawType == List::class.java -> element.asJsonArray.map { convert(it, type.actualTypeArguments[0]) }
    type is ParameterizedType && type.rawType == Map::class.java ->
      element.asJsonObject.entrySet().associate { it.key to convert(it.value, type.actualTypeArguments[1]) }
    type is Class<*> && type.isEnum -> type.enumConstants.firstOrNull { (it as Enum<*>).name.replace("_", "").equals(element.asString.replace("-", ""), ignoreCase = true) }
      ?: type.enumConstants.first { (it as Enum<*>).name == "NO_ENUM_CONST" }
    type is Class<*> && JsonElement::class.java.isAssignableFrom(type) -> element
    type is Class<*> && type.isInterface -> protocolObject(type, element.asJsonObject)
    type == Any::class.java -> if (element.isJsonPrimitive) element.asJsonPrimitive.let { if (it.isNumber) it.asNumber else if (it.isBoolean) it.asBoolean else it.asString } else element
    else -> throw IllegalArgumentException("cannot read $type from $element")
  }
}
