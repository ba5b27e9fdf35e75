/*
 * Tests the V8 debugger client on hand-written protocol messages without a running V8. The vm's
 * write override parses every outgoing message into written, and its listener logs script
 * additions and removals in events. receive feeds JSON to the command processor as if it came from
 * V8, and reply answers the last written request. Each test issues a call, checks the request with
 * sent, answers it with reply and then blocks on the resulting promise.
 */
package org.jetbrains.v8

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.netty.buffer.ByteBuf
import org.jetbrains.concurrency.Promise
import org.jetbrains.debugger.BreakpointTarget
import org.jetbrains.debugger.DebugEventListener
import org.jetbrains.debugger.FunctionVisitor
import org.jetbrains.debugger.ObjectPropertyImpl
import org.jetbrains.debugger.Scope
import org.jetbrains.debugger.Script
import org.jetbrains.debugger.Variable
import org.jetbrains.debugger.values.FunctionValue
import org.jetbrains.debugger.values.IndexedVariablesConsumer
import org.jetbrains.debugger.values.ObjectValue
import org.jetbrains.debugger.values.ValueType
import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.protocolObject
import org.jetbrains.v8.protocol.ObjectDescriptor
import org.jetbrains.v8.value.ArrayReference
import org.jetbrains.v8.value.ObjectReference
import org.jetbrains.v8.value.V8ValueManager
import org.junit.Assert.*
import org.junit.Test
import java.util.concurrent.CopyOnWriteArrayList

/** The V8 half's rules, on replies written here (the JB debugger support among them). */
class V8RulesTest {
  private val events = CopyOnWriteArrayList<String>()
  private val written = CopyOnWriteArrayList<JsonObject>()
  private val vm = object : V8Vm(object : DebugEventListener {
    override fun scriptAdded(script: Script, sourceMapUrl: String?) {
      events.add("added ${(script as V8Script).name}")
    }

    override fun scriptRemoved(script: Script) {
      events.add("removed ${(script as V8Script).name}")
    }
  }) {
    // Any use of the attach state manager fails; no test here reaches it.
    override val attachStateManager get() = throw UnsupportedOperationException()

    // Each outgoing buffer is decoded as UTF-8 JSON, so written.last() is always the newest
    // request.
    override fun write(content: ByteBuf) = written.add(JsonParser.parseString(content.toString(Charsets.UTF_8)).asJsonObject)
  }

  private fun receive(json: String) = vm.commandProcessor.processIncomingJson(JsonReaderEx(json))

  /**
   * Copying the last request's seq into request_seq binds the reply to the newest request, so a
   * reply must come before any further request is written. The refs entry gives handle 1 the type
   * context, which script() refers to. A failed reply carries the message "failed", e.g.
   * reply("null", success = false).
   */
  private fun reply(body: String, success: Boolean = true) =
    receive("""{"request_seq":${written.last()["seq"]},"success":$success,"body":$body,"refs":[{"handle":1,"type":"context"}],"message":"failed"}""")

  /**
   * Yields the command and its arguments as one string, e.g. scripts {"types":12,"ids":[7]}.
   */
  private fun sent() = written.last()["command"].asString + " " + written.last()["arguments"]

  /**
   * By default a script has type 2, source start "var a" and a context ref of 1, matching the
   * handle in the default refs.
   */
  private fun script(id: Int, name: String, type: Int = 2, start: String = "var a") =
    """{"id":$id,"name":"$name","scriptType":$type,"sourceStart":"$start","context":{"ref":1}}"""

  private fun event(name: String, script: String, refs: String = """[{"handle":1,"type":"context"}]""") =
    receive("""{"type":"event","event":"$name","body":{"script":$script},"refs":$refs}""")

  /**
   * Gives null when the promise succeeds within 1000 ms. Otherwise it gives the exception's
   * message, so failures can be compared as text.
   */
  private fun error(promise: Promise<*>) = try {
    promise.blockingGet(1000)
    null
  }
  catch (e: Exception) {
    e.message
  }

  @Test
  fun afterCompileSkipsPlaceholderContextLessNativeAndInvalidScriptsAndKeepsOneOfEach() {
    // Of ids 1 to 4, none survives: id 1's source is javascript:void(0), id 2 has no context, id 3
    // has type 0, and id 4's empty refs leave context 1 unresolved. Only id 5 is kept; arriving
    // twice leaves one script, but the listener hears "added" both times.
    event("afterCompile", script(1, "void.js", start = "javascript:void(0);"))
    event("afterCompile", """{"id":2,"name":"nocontext.js","scriptType":2}""")
    event("afterCompile", script(3, "native.js", type = 0))
    event("afterCompile", script(4, "stale.js"), "[]")
    event("afterCompile", script(5, "app.js"))
    event("afterCompile", script(5, "app.js"))
    var count = 0
    vm.scriptManager.forEachScript { count++; true }
    assertEquals(1, count)
    event("scriptCollected", """{"id":5}""")
    assertEquals(listOf("added app.js", "added app.js", "removed app.js"), events)
    assertNull(vm.scriptManager.findScript(5))
  }

  @Test
  fun unknownScriptsLoadByIdWithAndWithoutJbSupportAndAnEmptySourceFails() {
    // Without JB support, loading sends a scripts request with types 12 and the id. The second
    // call below returns the cached script without writing anything.
    val plain = vm.scriptManager.getOrLoadScript(7)
    assertEquals("""scripts {"types":12,"ids":[7]}""", sent())
    reply("[${script(7, "lib.js")}]")
    val script = plain.blockingGet(1000) as V8Script
    assertEquals("lib.js", script.name)
    assertSame(script, vm.scriptManager.getOrLoadScript(7).blockingGet(1000))

    val source = vm.scriptManager.getSource(script)
    // An empty array in reply to the source request fails with this message rather than giving an
    // empty source.
    reply("[]")
    assertEquals("The script did not arrive (bad id?)", error(source))

    // Completing this promise switches loading to jbGetScripts by id; an empty scripts list then
    // resolves to null instead of failing.
    vm.jbDebuggerSupportInstalled.setResult(null)
    val jb = vm.scriptManager.getOrLoadScript(8)
    assertEquals("""jbGetScripts {"id":8}""", sent())
    reply("""{"scripts":[{"id":8,"type":2,"endLine":3,"path":"jb.js"}]}""")
    assertEquals("jb.js", (jb.blockingGet(1000) as V8Script).name)
    val missing = vm.scriptManager.getOrLoadScript(9)
    reply("""{"scripts":[]}""")
    assertNull(missing.blockingGet(1000))
  }

  private fun frame(index: Int, scriptId: Int) = """{"index":$index,"func":{"scriptId":$scriptId,"name":"f$index"},"line":$index}"""

  @Test
  fun framesWaitForUnknownScriptsAndOneStillMissingIsRememberedAsNative() {
    event("afterCompile", script(5, "app.js"))
    // Each context gets a known top frame, so frames asks backtrace only for the rest.
    fun context() = V8SuspendContext(vm).apply { topFrame = V8CallFrame(0, 0, 0, "top", null, this, null) }
    val frames = context().frames
    reply("""{"frames":[${frame(1, 5)},${frame(2, 6)}]}""")
    // Frame 1 uses the known script 5, but frame 2 uses the unknown 6. That triggers a scripts
    // request for id 6 only, without types, and the empty reply leaves f2 with no script.
    assertEquals("""scripts {"ids":[6]}""", sent())
    reply("[]")
    assertEquals(listOf("top null", "f1 app.js", "f2 null"), frames.blockingGet(1000)!!.map { "${it.functionName} ${it.script?.name}" })

    val again = context().frames
    // Script 6 is again referenced, yet the newest request is still the backtrace. The missing id
    // is therefore remembered and not requested again.
    reply("""{"frames":[${frame(1, 6)}]}""")
    assertEquals("f1", again.blockingGet(1000)!![1].functionName)
    assertTrue(sent().startsWith("backtrace"))
  }

  @Test
  fun evaluationWritesTheAdditionalContextAndAnObsoleteManagerSendsNothing() {
    val context = V8SuspendContext(vm).apply { topFrame = V8CallFrame(0, 0, 0, "top", null, this, null) }
    val result = context.topFrame.evaluateContext.evaluate("a + b", mapOf("a" to 1, "b" to "x"))
    // Each additional-context entry carries its name, JS type and string form, e.g. 1 becomes
    // number "1" and "x" becomes string "x". maxStringLength is -1 and frame is the top frame's
    // index 0.
    assertEquals("""evaluate {"expression":"a + b","maxStringLength":-1,"frame":0,"additional_context":[{"name":"a","type":"number","stringDescription":"1"},""" +
                 """{"name":"b","type":"string","stringDescription":"x"}]}""", sent())
    reply("""{"handle":3,"type":"string","value":"1x"}""")
    assertEquals("1x", result.blockingGet(1000)!!.value!!.valueString)

    // Once the value manager is obsolete, evaluation fails with "Obsolete" and writes nothing, so
    // written still holds only the first evaluate.
    context.valueManager.markObsolete()
    assertEquals("Obsolete", error(context.topFrame.evaluateContext.evaluate("a")))
    assertEquals(1, written.size)
  }

  /**
   * Turns a JSON array into ObjectDescriptor instances, the form the value manager stores.
   */
  private fun objects(json: String) = JsonParser.parseString(json).asJsonArray.map { protocolObject(ObjectDescriptor::class.java, it.asJsonObject) }

  /**
   * -1 marks an absent getter, setter or object id; every property gets the number value "1".
   */
  private fun property(name: String, getter: Int = -1, objectId: Int = -1, setter: Int = -1) = """{"name":"$name","getter":$getter,"setter":$setter,"objectId":$objectId,"type":"number","value":"1"}"""

  /**
   * A property with a getter prints the getter's value type, e.g. FUNCTION; any other variable
   * prints its value string.
   */
  private fun describe(variables: List<Variable>) =
    variables.joinToString(" ") { "${it.name}=${(it as? ObjectPropertyImpl)?.getter?.type ?: it.value?.valueString}" }

  @Test
  fun jbObjectsPreloadedLoadedAccessorsAndPlaceholders() {
    vm.jbDebuggerSupportInstalled.setResult(null)
    val manager = V8ValueManager(vm)
    manager.store(objects("""[{"id":1,"className":"Object","properties":[${property("a")}]},{"id":2,"className":"Object"},{"id":3,"type":"function","className":"Function"}]"""))
    // Object 1 was stored with its properties, so they come back with nothing written.
    assertEquals("a=1", describe((manager.getValue(1) as ObjectValue).properties.blockingGet(1000)!!))
    assertEquals(0, written.size)

    val loaded = (manager.getValue(2) as ObjectValue).properties
    // Object 2 was stored without properties, so they are fetched with jbGetProperties. Getter 3
    // resolves from the stored function, while x's object 4 comes from the reply's objects and
    // shows its description Array[2].
    assertEquals("""jbGetProperties {"id":2}""", sent())
    reply("""{"properties":[${property("get", getter = 3)},${property("x", objectId = 4)}],"objects":[{"id":4,"type":"array","description":"Array[2]"}]}""")
    assertEquals("get=FUNCTION x=Array[2]", describe(loaded.blockingGet(1000)!!))
    val function = (manager.getValue(3) as FunctionValue).resolve()
    // The reply lists one scope of type 3, which the assertion reads back as CLOSURE.
    reply("{\"fun\":{\"scriptId\":5,\"scopes\":[{\"type\":3,\"index\":0}]}}")
    assertEquals(Scope.Type.CLOSURE, function.blockingGet(1000)!!.getScopes()!!.single().type)

    manager.store(objects("""[{"id":6,"className":"Object","properties":[${property("a")},${property("get", getter = 5)}]}]"""))
    val failed = (manager.getValue(6) as ObjectValue).properties
    // Object 6's getter 5 is unknown, so only id 5 is fetched. The failed reply turns it into a
    // placeholder whose value string is the error text, while a keeps its value.
    assertEquals("""jbGetObjects {"ids":[5]}""", sent())
    reply("null", success = false)
    assertEquals("a=1 get=internal error: cannot get object", describe(failed.blockingGet(1000)!!))

    manager.store(objects("""[{"id":7,"className":"Object","properties":[${property("g", getter = 8)},${property("s", setter = 9)},${property("gs", getter = 10, setter = 11)}]}]"""))
    val accessors = (manager.getValue(7) as ObjectValue).properties
    // All four accessor ids go in one request, in property order with each getter before its
    // setter: 8, 9, then 10 and 11.
    assertEquals("""jbGetObjects {"ids":[8,9,10,11]}""", sent())
    reply("""{"objects":[${(8..11).joinToString { """{"id":$it,"type":"function","className":"Function"}""" }}]}""")
    assertEquals(listOf("g true false", "s false true", "gs true true"),
                 accessors.blockingGet(1000)!!.map { it as ObjectPropertyImpl; "${it.name} ${it.getter != null} ${it.setter != null}" })
  }

  @Test
  fun functionTargetHandsOnlyAFunctionVisitorItsExpression() {
    // Only a FunctionVisitor is handed the expression; a plain BreakpointTarget.Visitor gets
    // visitUnknown.
    val target = FunctionTarget("app.greet")
    assertEquals("function app.greet", target.accept(object : FunctionVisitor<String> {
      override fun visitFunction(expression: String) = "function $expression"

      override fun visitUnknown(target: BreakpointTarget) = "unknown"
    }))
    assertEquals("unknown", target.accept(object : BreakpointTarget.Visitor<String> {
      override fun visitUnknown(target: BreakpointTarget) = "unknown"
    }))
  }

  @Test
  fun jbIndexedPropertiesAsRangesAndAsValues() {
    val manager = V8ValueManager(vm)
    manager.store(objects("""[{"id":4,"type":"array","className":"Array","length":200}]"""))
    val array = manager.getValue(4) as ArrayReference
    val consumed = ArrayList<String>()
    val consumer = object : IndexedVariablesConsumer {
      override fun isObsolete() = false

      override fun consumeRanges(ranges: List<Int>?) {
        consumed.add("ranges $ranges")
      }

      override fun consumeVariables(variables: List<Variable>) {
        consumed.add(describe(variables))
      }
    }
    val ranges = array.getIndexedProperties(0, 200, 100, consumer, null)
    // A 200-element array over the bucket threshold of 100 is asked for ranges, with componentType
    // -1 because no type is given. The reply's boundaries reach the consumer as one list.
    assertEquals("""jbGetIndexedProperties {"id":4,"bucketThreshold":100,"from":0,"to":200,"componentType":-1}""", sent())
    reply("""{"ranges":[0,99,100,199]}""")
    ranges.blockingGet(1000)
    // Called through ObjectReference with a NUMBER component type. The two returned values are
    // named by index from 10, giving 10=7 and 11=8.
    val values = (array as ObjectReference).getIndexedProperties(10, 12, 100, consumer, ValueType.NUMBER)
    reply("""{"values":["7","8"]}""")
    values.blockingGet(1000)
    assertEquals(listOf("ranges [0, 99, 100, 199]", "10=7 11=8"), consumed)
  }
}
