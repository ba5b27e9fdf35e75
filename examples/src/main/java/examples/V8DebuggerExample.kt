package examples

import org.jetbrains.debugger.StepAction
import org.jetbrains.debugger.Variable
import org.jetbrains.debugger.values.FunctionValue
import org.jetbrains.debugger.values.ObjectValue
import org.jetbrains.v8.V8SuspendContext
import org.jetbrains.v8.V8Vm
import org.jetbrains.v8.createStandaloneHeadlessV8Vm
import org.jetbrains.v8.listScripts
import org.jetbrains.v8.liveEditProtocol.HotSwapScriptManager
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

const val V8_EXAMPLE_SCRIPT = """function greet() { return 'hello'; }
function work() {
  var count = 3;
  var box = {name: 'box', size: 2};
  var items = [10, 20, 30];
  var add = function add(a) { return a + count; };
  debugger;
  return add(items.length);
}
console.log('work: ' + work());
setInterval(function tick() { console.log(greet()); }, 200);
"""

/** Node.js 7.10.1 from the npm package that .ci/run installs into .node (or the system property v8.node). */
fun nodeBinary() = System.getProperty("v8.node") ?:
  ".node/node_modules/node-linux-${if (System.getProperty("os.arch") == "aarch64") "arm64" else "x64"}/bin/node"

/** Runs the script under `node --debug-brk` on a free loopback port; its output lines go to the queue. */
class NodeProcess(script: String, val output: LinkedBlockingQueue<String> = LinkedBlockingQueue()) {
  val port = ServerSocket(0).use { it.localPort }
  private val file = File.createTempFile("v8-example", ".js").apply { writeText(script); deleteOnExit() }
  val path: String = file.canonicalPath
  val process: Process = ProcessBuilder(nodeBinary(), "--debug-brk=$port", path).redirectErrorStream(true).start()

  init {
    thread(isDaemon = true) { runCatching { process.inputStream.bufferedReader().forEachLine { output.add(it) } } }
    // node says where it listens before it accepts the debugger
    while (output.poll(10, TimeUnit.SECONDS)?.startsWith("Debugger listening") != true) {
      check(process.isAlive) { "node did not start" }
    }
  }

  /** Lets the VM run, going on from each pause, until node prints a matching line. */
  fun runUntil(vm: V8Vm, last: (String) -> Boolean): List<String> {
    val lines = ArrayList<String>()
    val deadline = System.currentTimeMillis() + 10000
    while (lines.lastOrNull()?.let(last) != true) {
      check(System.currentTimeMillis() < deadline) { "node printed $lines" }
      if (vm.suspendContextManager.context != null) {
        vm.suspendContextManager.continueVm(StepAction.CONTINUE, 1)
      }
      output.poll(100, TimeUnit.MILLISECONDS)?.let { lines.add(it) }
    }
    return lines
  }

  fun stop() {
    process.destroy()
    file.delete()
  }
}

fun V8Vm.awaitPause(previous: V8SuspendContext? = null): V8SuspendContext {
  val deadline = System.currentTimeMillis() + 10000
  while (System.currentTimeMillis() < deadline) {
    suspendContextManager.context?.takeIf { it !== previous }?.let { return it }
    Thread.sleep(20)
  }
  throw IllegalStateException("the VM did not pause")
}

/** Continues until the VM pauses in the function of that name. */
fun V8Vm.continueTo(functionName: String): V8SuspendContext {
  var context = awaitPause()
  while (context.topFrame.functionName != functionName) {
    suspendContextManager.continueVm(StepAction.CONTINUE, 1)
    context = awaitPause(context)
  }
  return context
}

private fun describe(variables: List<Variable>) = variables.joinToString { "${it.name} = ${it.value?.valueString}" }

/**
 * Plays the IDE: starts Node.js (the V8 VM) on a script of its own, connects, lists the script, and on
 * the break at its `debugger;` statement prints the frames, evaluates, inspects values and scopes, sets
 * a local, steps over and live-edits the script, then shows the new code running.
 */
fun main() {
  val node = NodeProcess(V8_EXAMPLE_SCRIPT)
  try {
    val vm = createStandaloneHeadlessV8Vm(InetSocketAddress("127.0.0.1", node.port)).blockingGet(10000)!!
    println("connected: V8 ${vm.vmVersion}, ${vm.embeddingHost}")
    for (script in vm.listScripts().blockingGet(10000)!!.filter { it.first == node.path }) {
      println("script ${script.first}: ${script.second!!.lines()[0].take(90)}")
    }

    // --debug-brk stops before the first line (node reports it once a request came), and again in node's own code
    val context = vm.continueTo("work")

    val frames = context.frames.blockingGet(10000)!!
    frames.take(3).forEach { println("frame $it") }
    val top = frames[0]
    println("evaluate count + items.length = ${top.evaluateContext.evaluate("count + items.length").blockingGet(10000)!!.value}")
    val locals = top.variableScopes[0]
    val variables = locals.getVariables().blockingGet(10000)!!
    println("${locals.type} scope: ${describe(variables)}")
    fun value(name: String) = variables.first { it.name == name }.value
    println("box: ${describe((value("box") as ObjectValue).properties.blockingGet(10000)!!)}")
    println("items: ${describe((value("items") as ObjectValue).properties.blockingGet(10000)!!)}")
    val add = value("add") as FunctionValue
    val scopes = add.getScopes()!!
    println("function add at line ${add.openParenLine + 1}, scopes: ${scopes.joinToString { it.type.name }}")
    println("${scopes[0].type} scope of add: ${describe(scopes[0].getVariables().blockingGet(10000)!!)}")

    (locals as org.jetbrains.debugger.ValueModifier).setValue(variables.first { it.name == "count" }, "41", top.evaluateContext).blockingGet(10000)
    println("after setting count = 41: count + items.length = ${top.evaluateContext.evaluate("count + items.length").blockingGet(10000)!!.value}")

    vm.suspendContextManager.continueVm(StepAction.OVER, 1)
    println("stepped over to ${vm.awaitPause(context).topFrame}")

    // the script is changed while it runs, where no frame of it is on the stack
    node.runUntil(vm) { it.startsWith("work") }.forEach { println("node: $it") }
    val script = vm.scriptManager.findScriptByUrl(node.path)!!
    val source = vm.scriptManager.getSource(script as org.jetbrains.v8.V8Script).blockingGet(10000)!!
    val edited = source.replace("'hello'", "'hello, edited'")
    val manager: HotSwapScriptManager = vm.scriptManager
    println("live edit preview: updated = ${manager.setSourceOnRemote(script, edited, true).blockingGet(10000)!!.description.updated()}")
    println("live edit: updated = ${manager.setSourceOnRemote(script, edited, false).blockingGet(10000)!!.description.updated()}")
    println("node: ${node.runUntil(vm) { it == "hello, edited" }.last()}")
    vm.attachStateManager.detach().blockingGet(10000)
    println("detached")
  }
  finally {
    node.stop()
  }
}
