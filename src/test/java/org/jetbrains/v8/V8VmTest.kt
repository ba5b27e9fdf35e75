/*
 * Tests the V8 client against a live Node.js process that NodeProcess starts from a fixed example
 * script and stops after each test. connect opens a socket to the process's port, builds a
 * StandaloneV8Vm on the channel and waits for the promise it is given; its listener logs scripts
 * added and changed. One test covers script listing, events, live edit and detach. The other
 * covers frames, evaluation, properties, scopes, setting a variable and stepping over.
 */
package org.jetbrains.v8

import examples.NodeProcess
import examples.V8_EXAMPLE_SCRIPT
import examples.awaitPause
import examples.continueTo
import io.netty.channel.Channel
import io.netty.channel.ChannelInitializer
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.debugger.DebugEventListener
import org.jetbrains.debugger.Scope
import org.jetbrains.debugger.Script
import org.jetbrains.debugger.StepAction
import org.jetbrains.debugger.ValueModifier
import org.jetbrains.debugger.Variable
import org.jetbrains.debugger.values.FunctionValue
import org.jetbrains.debugger.values.ObjectValue
import org.jetbrains.io.connect
import org.jetbrains.io.oioClientBootstrap
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/** The V8 half against a real V8: Node.js 7.10.1 under --debug-brk. */
class V8VmTest {
  /**
   * JUnit creates a new instance for each test, so each test gets its own node process.
   */
  private val node = NodeProcess(V8_EXAMPLE_SCRIPT)
  private val events = CopyOnWriteArrayList<String>()

  @After
  fun stop() = node.stop()

  private fun connect(): V8Vm {
    // The same promise goes to StandaloneV8Vm and to connect, so either can settle it. The wait
    // lasts up to 10 seconds, and !! fails on a null result.
    val result = AsyncPromise<V8Vm>()
    val listener = object : DebugEventListener {
      override fun scriptAdded(script: Script, sourceMapUrl: String?) {
        events.add("added ${(script as V8Script).name}")
      }

      override fun scriptContentChanged(script: Script) {
        events.add("changed ${(script as V8Script).name}")
      }
    }
    connect(oioClientBootstrap().handler(object : ChannelInitializer<Channel>() {
      override fun initChannel(channel: Channel) {
        StandaloneV8Vm(channel, listener, result)
      }
    }), InetSocketAddress("127.0.0.1", node.port), result)
    return result.blockingGet(10000)!!
  }

  /**
   * Shortcut for a 10-second wait that also rejects a null result.
   */
  private fun <T> org.jetbrains.concurrency.Promise<T>.get() = blockingGet(10000)!!

  @Test
  fun scriptsEventsAndLiveEdit() {
    val vm = connect()
    assertEquals("node v7.10.1", vm.embeddingHost)
    assertTrue(vm.bootstrapped && !vm.hasJbDebuggerSupport)
    // listScripts gives path and source pairs; the example script's entry must hold the greet
    // function's source.
    assertTrue(vm.listScripts().get().single { it.first == node.path }.second!!.contains("function greet()"))

    val frame = vm.continueTo("work").topFrame
    // node compiles its console module on the way, while it runs
    assertTrue(events.contains("added console.js"))
    val script = frame.script!!
    assertSame(script, vm.scriptManager.findScriptByUrl(node.path))

    node.runUntil(vm) { it.startsWith("work") }
    val edited = vm.scriptManager.getSource(script).get().replace("'hello'", "'hello, edited'")
    // With the third argument true, the change is not applied: the source stays the same and no
    // changed event fires. With false, the edit is applied, the changed event fires and the new
    // source is read back.
    assertFalse(vm.scriptManager.setSourceOnRemote(script, edited, true).get().description.updated())
    assertFalse(vm.scriptManager.getSource(script).get().contains("edited"))
    assertFalse(events.contains("changed ${node.path}"))
    assertTrue(vm.scriptManager.setSourceOnRemote(script, edited, false).get().description.updated())
    assertTrue(events.contains("changed ${node.path}"))
    assertTrue(vm.scriptManager.getSource(script).get().contains("'hello, edited'"))

    // Waiting for the printed "hello, edited" shows the edit takes effect in the running program.
    node.runUntil(vm) { it == "hello, edited" }
    vm.attachStateManager.detach().blockingGet(10000)
    // After detach, any request such as listScripts fails.
    assertTrue(runCatching { vm.listScripts().blockingGet(10000) }.isFailure)
  }

  private fun describe(variables: List<Variable>) = variables.joinToString(" ") { "${it.name}=${it.value?.valueString}" }

  @Test
  fun pausedFramesEvaluationValuesScopesAndStepping() {
    val vm = connect()
    val context = vm.continueTo("work")
    val frames = context.frames.get()
    assertEquals(listOf("work", ""), frames.take(2).map { it.functionName })
    assertEquals(listOf(6, 9), frames.take(2).map { it.line })
    val evaluateContext = frames[0].evaluateContext
    // Gives 6 here; after count is set to 41 below, the same expression gives 44.
    assertEquals("6", evaluateContext.evaluate("count + items.length").get().value!!.valueString)

    val locals = frames[0].variableScopes[0]
    val variables = locals.getVariables().get().associateBy { it.name }
    assertEquals("name=box size=2", describe((variables["box"]!!.value as ObjectValue).properties.get()))
    assertEquals("0=10 1=20 2=30 length=3", describe((variables["items"]!!.value as ObjectValue).properties.get()))
    // add's first scope is its closure, holding count=3; its last scope is the global one.
    val closure = (variables["add"]!!.value as FunctionValue).getScopes()!![0]
    assertEquals(Scope.Type.CLOSURE, closure.type)
    assertEquals("count=3", describe(closure.getVariables().get()))
    val global = (variables["add"]!!.value as FunctionValue).getScopes()!!.last()
    assertTrue(global.getVariables().get().map { it.name }.containsAll(listOf("console", "process", "setTimeout")))
    // a Symbol-keyed property has no name; the named ones are listed
    val tagged = evaluateContext.evaluate("({kind: 'tagged', [Symbol('id')]: 7})").get().value as ObjectValue
    assertEquals("kind=tagged", describe(tagged.properties.get()))
    // A regular expression object lists only lastIndex as a named property.
    assertEquals("lastIndex=0", describe((evaluateContext.evaluate("/ab+c/g").get().value as ObjectValue).properties.get()))
    // 'ab' repeated 50 times gives 100 characters, and all of them come back.
    assertEquals(100, evaluateContext.evaluate("'ab'.repeat(50)").get().value!!.valueString!!.length)

    (locals as ValueModifier).setValue(variables["count"]!!, "41", evaluateContext).blockingGet(10000)
    assertEquals("44", evaluateContext.evaluate("count + items.length").get().value!!.valueString)
    vm.suspendContextManager.continueVm(StepAction.OVER)
    assertEquals(7, vm.awaitPause(context).topFrame.line)
    assertEquals("work: 44", node.runUntil(vm) { it.startsWith("work") }.last())
  }
}
