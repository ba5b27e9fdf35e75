package examples

import com.jetbrains.firefox.FirefoxConnection
import com.jetbrains.firefox.FirefoxListener
import com.jetbrains.firefox.FirefoxRequest
import com.jetbrains.firefox.rdp.Source
import com.jetbrains.firefox.rdp.ThreadInterrupted
import org.jetbrains.rpc.RequestPromise
import standin.firefox.FirefoxDebuggerServer
import java.net.InetSocketAddress
import kotlin.system.exitProcess

/**
 * Plays the IDE: starts the stand-in debugger server with a tab holding two scripts, connects, lists
 * tabs, attaches to the tab and its thread, lists sources, loads one, and prints each result and event.
 */
fun main() {
  val server = FirefoxDebuggerServer(listOf(FirefoxDebuggerServer.Tab("Example", "http://localhost/index.html", listOf(
    FirefoxDebuggerServer.Source("http://localhost/app.js", "function greet() { return 'hello'; }\n"),
    FirefoxDebuggerServer.Source("http://localhost/lib.js", "var lib = {};\n"))))).start()
  val connection = FirefoxConnection(InetSocketAddress("127.0.0.1", server.port))
  val processor = connection.commandProcessor
  processor.addListener(object : FirefoxListener() {
    override fun scriptAdded(script: Source) = println("event newSource: ${script.url()}")

    override fun paused(event: ThreadInterrupted) = println("event paused: ${event.why().type()}")
  })
  connection.greeting.blockingGet(5000)
  println("greeted by root")

  val tabs = processor.send(FirefoxRequest.listTabs()).blockingGet(5000)!!
  tabs.tabs().forEach { println("tab ${it.actor()}: ${it.title()} ${it.url()}") }
  val thread = processor.send(FirefoxRequest.attachToTab(tabs.tabs()[0].actor())).blockingGet(5000)!!.threadActor()
  println("attached to tab, thread $thread")
  val attached = processor.send(FirefoxRequest.attachToThread(thread)).blockingGet(5000)!!
  println("attached to thread: ${attached.why().type()}")
  // requests that need the thread paused go through doSendFromPaused, which records the actor's thread
  fun <T> sendFromPaused(request: FirefoxRequest<T>) = RequestPromise<Any, T>(request.methodName).also { processor.doSendFromPaused(request, thread, it) }
  val sources = sendFromPaused(FirefoxRequest.sources(thread)).blockingGet(5000)!!.sources()
  sources.forEach { println("source ${it.actor()}: ${it.url()}") }
  println("text of ${sources[0].url()}: " + sendFromPaused(FirefoxRequest.source(sources[0].actor())).blockingGet(5000)!!.source().trim())
  // once the thread runs, such requests interrupt it, get their own replies, and resume it after the last
  processor.send(FirefoxRequest.resumeThread(thread, false)).blockingGet(5000)
  val whileRunning = listOf(sendFromPaused(FirefoxRequest.sources(thread)), sendFromPaused(FirefoxRequest.sources(thread)))
  whileRunning.forEach { println("while running: ${it.blockingGet(5000)!!.sources().size} sources") }
  Thread.sleep(200)
  println("the server got: " + server.received.takeLast(4).joinToString { it["type"].asString })
  connection.close()
  server.stop()
  exitProcess(0)
}
