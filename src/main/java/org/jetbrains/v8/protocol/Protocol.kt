/*
 * Defines the V8 debugger protocol on the wire: V8Request wraps the arguments its factory
 * functions write in a JSON envelope, and V8ProtocolReader reads incoming JSON into
 * IncomingMessage and converts reply bodies to typed interfaces. Reply types are chosen by
 * reflection from the Results method named like the command. The factories cover the standard
 * commands and the jb-prefixed commands of the JB debugger support, whose replies carry object
 * descriptors; optional arguments use -1 or null to mean left out.
 */
package org.jetbrains.v8.protocol

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.stream.JsonWriter
import gnu.trove.TIntArrayList
import io.netty.buffer.ByteBuf
import io.netty.buffer.Unpooled
import gnu.trove.TIntHashSet
import org.chromium.sdk.internal.v8native.protocol.input.BacktraceCommandBody
import org.chromium.sdk.internal.v8native.protocol.input.CommandResponse
import org.chromium.sdk.internal.v8native.protocol.input.ValueHandle
import org.jetbrains.debugger.Script
import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.JsonField
import org.jetbrains.jsonProtocol.OutMessage
import org.jetbrains.jsonProtocol.Request
import org.jetbrains.jsonProtocol.convert
import org.jetbrains.jsonProtocol.protocolObject

/**
 * A request of the V8 debugger protocol: `{"seq":…,"type":"request","command":…,"arguments":{…}}`. The
 * arguments are left out when none were written: V8 reads a `continue` with arguments as a step.
 */
open class V8Request<RESULT>(override val methodName: String) : OutMessage(), Request<RESULT> {
  /**
   * Stays -1 until finalize gives the request its id, so a buffer read earlier carries seq -1.
   */
  private var sequence = -1

  fun writeBoolean(name: String, value: Boolean) {
    writer.name(name).value(value)
  }

  /**
   * Each value is written as a JSON number through the long overload; an empty array writes [].
   */
  fun writeIntArray(name: String, values: IntArray) {
    writer.name(name).beginArray()
    for (value in values) {
      writer.value(value.toLong())
    }
    writer.endArray()
  }

  override fun finalize(id: Int) {
    sequence = id
  }

  override val buffer: ByteBuf
    get() {
      val message = JsonObject()
      message.addProperty("seq", sequence)
      message.addProperty("type", "request")
      message.addProperty("command", methodName)
      // Each read parses the arguments written so far and builds a new copied buffer around them,
      // so the arguments JSON must be complete by then.
      JsonParser.parseString(super.buffer.toString(Charsets.UTF_8)).asJsonObject.takeIf { it.size() > 0 }?.let { message.add("arguments", it) }
      return Unpooled.copiedBuffer(message.toString(), Charsets.UTF_8)
    }
}

/** A request or event from V8; a requestSeq of -1 answers no request. */
class IncomingMessage(private val json: JsonObject) {
  fun requestSeq() = json.get("request_seq")?.asInt ?: -1

  fun event(): String? = json.get("event")?.asString

  fun message(): String? = json.get("message")?.asString

  fun body(): JsonElement? = json.get("body")

  /**
   * Each ref is read as a SomeHandle; a message without refs gives null, not an empty list.
   */
  fun refs(): List<SomeHandle>? = json.get("refs")?.asJsonArray?.map { protocolObject(SomeHandle::class.java, it.asJsonObject) }

  fun asResponse(): CommandResponse = object : CommandResponse {
    // A reply without a success field reads as failed.
    override fun success() = json.get("success")?.asBoolean ?: false

    override val base = this@IncomingMessage
  }

  override fun toString() = json.toString()
}

/** The reply types by command name. */
private interface Results {
  fun scripts(): List<ScriptHandle>
  fun backtrace(): BacktraceCommandBody
  fun evaluate(): ValueHandle
  fun scope(): ScopeBody
  fun lookup(): Map<String, SomeHandle>
  fun changelive(): ChangeLiveBody
  fun jbGetScripts(): GetScriptsResult
  fun jbGetFrames(): GetFramesResult
  fun jbEvaluate(): EvaluateResultBody
  fun jbGetProperties(): GetPropertiesResult
  fun jbGetObjects(): GetObjectsResult
  fun jbGetIndexedProperties(): GetIndexedPropertiesResult
  fun jbGetFunction(): GetFunctionResult
  fun jbGetScopeObject(): GetScopeObjectResult
}

object V8ProtocolReader {
  /**
   * Reads the next JSON value, which must be an object; Gson's asJsonObject throws
   * IllegalStateException otherwise.
   */
  fun readIncomingMessage(reader: JsonReaderEx) = IncomingMessage(reader.nextValue().asJsonObject)

  fun readAfterCompile(body: JsonElement): AfterCompileBody = protocolObject(AfterCompileBody::class.java, body.asJsonObject)

  /** A command without a reply type (continue, setvariablevalue, disconnect) reads as null. */
  fun readResult(methodName: String, body: JsonElement): Any? =
    Results::class.java.methods.firstOrNull { it.name == methodName }?.let { convert(body, it.genericReturnType) }
}

val PROTOCOL_READER = V8ProtocolReader

interface Ref {
  val ref: Int
}

/** A script as V8 describes it. */
interface ScriptHandle {
  val id: Int
  val name: String?
  val context: Ref?
  val source: String?
  val lineOffset: Int
  val columnOffset: Int
  val lineCount: Int

  fun getSourceStart(): String?

  fun getScriptType(): Int
}

val ScriptHandle.scriptType: Int
  get() = getScriptType()

/** A handle of the refs that come with a reply: a value, a script or a context. */
interface SomeHandle : ValueHandle

interface AfterCompileBody {
  fun script(): ScriptHandle
}

interface ScopeRef {
  fun type(): Int

  fun index(): Int
}

/** A property keyed by a Symbol comes without a name. */
interface PropertyRef {
  val name: String?

  val ref: Int
}

interface ObjectValueHandle {
  val base: ValueHandle

  fun properties(): List<PropertyRef>?

  fun asFunction(): FunctionValueHandle
}

/**
 * Null properties give an empty list, and nameless entries are dropped, so each returned property
 * has a name.
 */
fun ObjectValueHandle.extractObjectProperties(): List<PropertyRef> = properties().orEmpty().filter { it.name != null }

interface FunctionValueHandle {
  fun scriptId(): Int

  fun line(): Int

  fun column(): Int

  fun scopes(): List<ScopeRef>
}

interface ScopeBody {
  /**
   * Backticks let the JSON field name object, a Kotlin keyword, serve as the method name.
   */
  fun `object`(): Ref
}

interface LiveEditResult {
  fun updated(): Boolean

  fun stack_modified(): Boolean
}

interface ChangeLiveBody {
  /**
   * Maps the reply's result field onto this property.
   */
  @get:JsonField("result")
  val resultDescription: LiveEditResult

  fun stepin_recommended(): Boolean
}

/** Writes the scope's holder, a frame or a function, into a scope request. */
interface ScopeHost {
  /**
   * Called with the request's writer inside an open object, after the scope number; V8CallFrame
   * writes frameNumber here.
   */
  fun writeScopeRequest(writer: JsonWriter)
}

/**
 * Any other code, such as 3 or -1, gives null.
 */
fun getScriptType(type: Int): Script.Type? = when (type) {
  0 -> Script.Type.NATIVE
  1 -> Script.Type.OTHER
  2 -> Script.Type.NORMAL
  else -> null
}

/**
 * The JvmName keeps this getter from having the same JVM signature, getScriptType(int), as the
 * function above.
 */
val Int.scriptType: Script.Type?
  @JvmName("scriptTypeOf") get() = getScriptType(this)

/** A script is valid while its context is among the reply's refs. */
fun validScript(script: ScriptHandle, refs: List<SomeHandle?>?): ScriptHandle? {
  val context = script.context ?: return null
  // Null refs or null entries never match; a context with ref 7 is valid only when some ref's
  // handle() is 7.
  return if (refs != null && refs.any { it?.handle() == context.ref }) script else null
}

/**
 * Without a distinct JVM name this extension would compile to the same static
 * validScript(ScriptHandle, List) as the function above.
 */
@JvmName("validScriptOf")
fun ScriptHandle.validScript(refs: List<SomeHandle?>?) = validScript(this, refs)

/**
 * -1 and null mean not given, and each is then left out of the arguments, so ScriptsMessage()
 * sends no arguments at all.
 */
fun ScriptsMessage(includeSource: Boolean = false, types: Int = -1, id: Int = -1, ids: TIntHashSet? = null): V8Request<List<ScriptHandle>> {
  val message = V8Request<List<ScriptHandle>>("scripts")
  if (includeSource) {
    message.writeBoolean("includeSource", true)
  }
  if (types != -1) {
    message.writeInt("types", types)
  }
  // A single id wins over ids: ScriptsMessage(id = 5, ids = {1, 2}) sends "ids":[5].
  if (id != -1) {
    message.writeIntArray("ids", intArrayOf(id))
  }
  else if (ids != null) {
    message.writeIntArray("ids", ids.toArray())
  }
  return message
}

fun BacktraceMessage(fromFrame: Int, toFrame: Int): V8Request<BacktraceCommandBody> {
  val message = V8Request<BacktraceCommandBody>("backtrace")
  message.writeInt("fromFrame", fromFrame)
  // A toFrame of -1 is left out, so only fromFrame is sent; inlineRefs is sent as true in every
  // case.
  if (toFrame != -1) {
    message.writeInt("toFrame", toFrame)
  }
  message.writeBoolean("inlineRefs", true)
  return message
}

fun EvaluateMessage(expression: String, frameIndex: Int): V8Request<ValueHandle> {
  val message = V8Request<ValueHandle>("evaluate")
  message.writeString("expression", expression)
  // whole strings here, in scopes and in lookups: V8 cuts them to 80 characters unless a request asks otherwise
  message.writeInt("maxStringLength", -1)
  // -1 means no frame: the expression is evaluated with global set instead of a frame number.
  if (frameIndex == -1) {
    message.writeBoolean("global", true)
  }
  else {
    message.writeInt("frame", frameIndex)
  }
  return message
}

fun LookupMessage(handles: IntArray): V8Request<Map<String, SomeHandle>> {
  val message = V8Request<Map<String, SomeHandle>>("lookup")
  message.writeIntArray("handles", handles)
  message.writeInt("maxStringLength", -1)
  return message
}

fun ScopeMessage(scopeIndex: Int, host: ScopeHost): V8Request<ScopeBody> {
  val message = V8Request<ScopeBody>("scope")
  message.writeInt("number", scopeIndex)
  // The host writes its own fields, such as frameNumber for a V8CallFrame, into the same arguments
  // object, between number and maxStringLength.
  host.writeScopeRequest(message.writer)
  message.writeInt("maxStringLength", -1)
  return message
}

/** Leaves the new value's object open: the caller writes the value and closes it. */
fun SetVariableValue(scopeIndex: Int, host: ScopeHost, name: String): V8Request<Void?> {
  // No Results method is named setvariablevalue, so readResult gives null for the reply, matching
  // Void?.
  val message = V8Request<Void?>("setvariablevalue")
  message.writeString("name", name)
  // The scope is a nested object: number, then the host's fields, closed before newValue opens.
  message.writer.name("scope").beginObject()
  message.writeInt("number", scopeIndex)
  host.writeScopeRequest(message.writer)
  message.writer.endObject()
  // The arguments are not a complete JSON object until the caller ends this object, so the buffer
  // must not be read before that.
  message.writer.name("newValue").beginObject()
  return message
}

fun ChangeLiveMessage(scriptId: Int, newSource: CharSequence, preview: Boolean): V8Request<ChangeLiveBody> {
  val message = V8Request<ChangeLiveBody>("changelive")
  // changelive's reply reads through Results.changelive as a ChangeLiveBody, whose result field
  // fills resultDescription.
  message.writeInt("script_id", scriptId)
  message.writeString("new_source", newSource.toString())
  message.writeBoolean("preview_only", preview)
  return message
}

/**
 * Writes no arguments, so the request goes out without an arguments field.
 */
fun Disconnect() = V8Request<Unit>("disconnect")

// Requests and replies of the JB debugger support, a helper in the VM that describes objects by id.

interface ScriptDescriptor {
  val id: Int
  val type: Int
  val startLine: Int
  val startColumn: Int
  val endLine: Int
  val sourceMapUrl: String?

  fun path(): String?
}

interface PropertyDescriptor {
  val name: String?
  val getter: Int
  val setter: Int
  val objectId: Int
  val type: String?
  val value: String?
}

interface ObjectDescriptor {
  val id: Int
  val type: String?
  val className: String?
  val description: String?
  val length: Int
  val properties: List<PropertyDescriptor>?
}

interface FrameDescriptor {
  val index: Int
  val scriptId: Int
  val line: Int
  val column: Int
  val functionName: String?

  fun scopes(): List<ScopeRef>
}

interface FunctionDescriptor {
  val scriptId: Int
  val line: Int
  val column: Int

  fun scopes(): List<ScopeRef>
}

/**
 * Replies that also carry descriptors of the objects they mention; objects is null when the reply
 * has none.
 */
interface ObjectsResult {
  val objects: List<ObjectDescriptor>?
}

interface GetScriptsResult {
  fun scripts(): List<ScriptDescriptor>
}

interface GetFramesResult : ObjectsResult {
  fun frames(): List<FrameDescriptor>
}

interface EvaluateResultBody : ObjectsResult {
  fun result(): PropertyDescriptor
}

interface GetPropertiesResult : ObjectsResult {
  fun properties(): List<PropertyDescriptor>
}

interface GetObjectsResult : ObjectsResult

interface GetIndexedPropertiesResult : ObjectsResult {
  val ranges: List<Int>?
  val values: List<String>?
  val properties: List<PropertyDescriptor>?
}

interface GetFunctionResult {
  /**
   * fun is quoted for the same reason: it is a Kotlin keyword.
   */
  fun `fun`(): FunctionDescriptor
}

interface GetScopeObjectResult : ObjectsResult {
  val id: Int
}

/**
 * V8Vm sends GetScripts(-1) to find out whether the JB debugger support is there.
 */
fun GetScripts(id: Int) = V8Request<GetScriptsResult>("jbGetScripts").apply { writeInt("id", id) }

fun GetFrames(from: Int) = V8Request<GetFramesResult>("jbGetFrames").apply { writeInt("from", from) }

/**
 * Unlike EvaluateMessage, the frame is always written, and enableBreak goes along as given.
 */
fun Evaluate(expression: String, frame: Int, enableBreak: Boolean) = V8Request<EvaluateResultBody>("jbEvaluate").apply {
  writeString("expression", expression)
  writeInt("frame", frame)
  writeBoolean("enableBreak", enableBreak)
}

fun GetProperties(id: Int) = V8Request<GetPropertiesResult>("jbGetProperties").apply { writeInt("id", id) }

/**
 * The Trove list is copied into an int array for writeIntArray.
 */
fun GetObjects(ids: TIntArrayList) = V8Request<GetObjectsResult>("jbGetObjects").apply { writeIntArray("ids", ids.toNativeArray()) }

fun GetIndexedProperties(id: Int, bucketThreshold: Int, from: Int, to: Int, componentType: Int) = V8Request<GetIndexedPropertiesResult>("jbGetIndexedProperties").apply {
  writeInt("id", id)
  writeInt("bucketThreshold", bucketThreshold)
  writeInt("from", from)
  writeInt("to", to)
  writeInt("componentType", componentType)
}

fun GetFunction(id: Int) = V8Request<GetFunctionResult>("jbGetFunction").apply { writeInt("id", id) }

/** The scope's holder is written by the caller. */
fun GetScopeObject(scopeIndex: Int) = V8Request<GetScopeObjectResult>("jbGetScopeObject").apply { writeInt("scope", scopeIndex) }
