/*
 * Starts a headless Chromium, waits for its page's debugger WebSocket, connects a WipVm to it and
 * walks through Page, DOM, CSS, Tracing and evaluation requests, printing each reply. Event
 * listeners run apart from main and hand what main must wait for (load timestamps, stylesheet ids,
 * tracing completion) through blocking queues, which main polls with a 10-second limit. Order
 * matters: Page.enable comes before the navigation so load events are sent, CSS.enable comes after
 * the load so the page's stylesheet is reported, and the browser is stopped in a finally block.
 */
package examples

import com.google.gson.JsonParser
import org.jetbrains.wip.WipVm
import org.jetbrains.wip.protocol.WipRequest
import org.jetbrains.wip.protocol.css.GetStyleSheetText
import org.jetbrains.wip.protocol.css.SetStyleSheetText
import org.jetbrains.wip.protocol.css.StyleSheetAddedEventData
import org.jetbrains.wip.protocol.dom.DocumentUpdatedEventData
import org.jetbrains.wip.protocol.dom.GetDocumentResult
import org.jetbrains.wip.protocol.page.LoadEventFiredEventData
import org.jetbrains.wip.protocol.tracing.DataCollectedEventData
import org.jetbrains.wip.protocol.tracing.End
import org.jetbrains.wip.protocol.tracing.Start
import org.jetbrains.wip.protocol.tracing.TracingCompleteEventData
import org.jetbrains.wip.protocol.tracing.TransferMode
import java.io.IOException
import java.net.ServerSocket
import java.net.URL
import java.nio.file.Files
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * A data: URL page with one inline stylesheet, which CSS.enable reports, and a script defining the
 * global greeting that the last evaluation reads.
 */
const val CHROME_EXAMPLE_PAGE = "data:text/html,<html><head><style>body { color: green; }</style></head>" +
  "<body><p>example</p><script>var greeting = 'hello';</script></body></html>"

/** Debian's headless Chromium, remote debugging on a free loopback port. */
class ChromiumProcess {
  /**
   * Binds port 0 to get a free port, then closes the socket so Chromium can listen on that port.
   */
  val port = ServerSocket(0).use { it.localPort }
  /**
   * A fresh profile directory keeps the browser apart from other runs, and stop deletes it.
   */
  private val profile = Files.createTempDirectory("chromium-profile").toFile()
  /**
   * Browser output is merged and discarded because nothing reads it.
   */
  private val process = ProcessBuilder("chromium", "--headless", "--no-sandbox", "--disable-gpu", "--no-first-run", "--disable-background-networking",
                                       "--disable-component-update", "--disable-sync", "--user-data-dir=$profile", "--remote-debugging-port=$port", "about:blank")
    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()

  /** The WebSocket of the browser's page, once it answers. */
  fun pageWebSocketUrl(): String {
    // Polls the /json target list up to 200 times, 100 ms apart (about 20 seconds), because the
    // debugging port opens some time after the process starts.
    repeat(200) {
      try {
        // An IOException while the port is still closed is caught and the poll is retried; a list
        // with no "page" target falls through to the sleep.
        JsonParser.parseString(URL("http://127.0.0.1:$port/json").readText()).asJsonArray.map { it.asJsonObject }
          .firstOrNull { it["type"].asString == "page" }?.let { return it["webSocketDebuggerUrl"].asString }
      }
      catch (ignored: IOException) {
      }
      Thread.sleep(100)
    }
    throw IllegalStateException("Chromium lists no page")
  }

  fun stop() {
    process.destroy()
    // Waits for the browser to exit before its profile directory is deleted.
    process.waitFor()
    profile.deleteRecursively()
  }
}

/**
 * Blocks the calling thread for at most 10 seconds on the promise.
 */
fun <T> org.jetbrains.concurrency.Promise<T>.await() = blockingGet(10, TimeUnit.SECONDS)

/**
 * Plays the IDE: starts headless Chromium, opens a page of its own, connects, prints the typed events
 * and replies of a few CSS, DOM and Tracing requests, then evaluates `a + b` with `a` and `b` given as
 * additional context, reloads the page and evaluates again.
 */
fun main() {
  val chromium = ChromiumProcess()
  try {
    val vm = WipVm.connect(chromium.pageWebSocketUrl()).await()!!
    val loads = LinkedBlockingQueue<Double>()
    val styleSheets = LinkedBlockingQueue<String>()
    val traced = LinkedBlockingQueue<String>()
    // Each load adds one timestamp, so the waits after navigate and after reload each take their
    // own.
    vm.addEventListener(LoadEventFiredEventData.TYPE) { println("event Page.loadEventFired at ${it.timestamp}"); loads.add(it.timestamp) }
    vm.addEventListener(DocumentUpdatedEventData.TYPE) { println("event DOM.documentUpdated") }
    vm.addEventListener(StyleSheetAddedEventData.TYPE) {
      println("event CSS.styleSheetAdded: ${it.header().styleSheetId()}, origin ${it.header().origin()}")
      styleSheets.add(it.header().styleSheetId())
    }
    vm.addEventListener(DataCollectedEventData.TYPE) { println("event Tracing.dataCollected: ${it.value().size} trace events") }
    vm.addEventListener(TracingCompleteEventData.TYPE) { println("event Tracing.tracingComplete"); traced.add("complete") }

    vm.commandProcessor.send(WipRequest<Unit>("Page.enable")).await()
    val navigate = WipRequest<org.jetbrains.wip.protocol.page.NavigateResult>("Page.navigate").apply { writeString("url", CHROME_EXAMPLE_PAGE) }
    println("Page.navigate: frame ${vm.commandProcessor.send(navigate).await()!!.frameId()}")
    // poll returns null after 10 seconds with no load, and the example goes on regardless.
    loads.poll(10, TimeUnit.SECONDS)
    val document = vm.commandProcessor.send(WipRequest<GetDocumentResult>("DOM.getDocument")).await()!!.root()
    // documentURL is the whole data: URL, so only its first 40 characters are printed.
    println("DOM.getDocument: ${document.nodeName()}, ${document.childNodeCount} child, ${document.documentURL?.take(40)}…")

    vm.commandProcessor.send(org.jetbrains.wip.protocol.css.Enable()).await()
    // The first reported stylesheet id is used; !! throws if none arrives within 10 seconds.
    val styleSheet = styleSheets.poll(10, TimeUnit.SECONDS)!!
    println("CSS.getStyleSheetText: ${vm.commandProcessor.send(GetStyleSheetText(styleSheet)).await()!!.text()}")
    vm.commandProcessor.send(SetStyleSheetText(styleSheet, "body { color: red; }")).await()
    println("after CSS.setStyleSheetText: ${vm.commandProcessor.send(GetStyleSheetText(styleSheet)).await()!!.text()}")

    // REPORT_EVENTS delivers the trace as Tracing.dataCollected events, and End leads to
    // Tracing.tracingComplete, which the poll below waits for.
    vm.commandProcessor.send(Start(categories = "devtools.timeline", transferMode = TransferMode.REPORT_EVENTS)).await()
    vm.commandProcessor.send(End()).await()
    traced.poll(10, TimeUnit.SECONDS)

    // The names a and b are passed with each evaluation, so a + b gives 2 + 40 = 42.
    val additionalContext = mapOf("a" to 2, "b" to 40)
    println("a + b with a = 2, b = 40: ${vm.evaluateContext.evaluate("a + b", additionalContext).await()!!.value}")
    // The reload reruns the page, but the context goes with each evaluate call, so a + b gives 42
    // again.
    vm.commandProcessor.send(WipRequest<Unit>("Page.reload")).await()
    loads.poll(10, TimeUnit.SECONDS)
    println("after the reload, a + b = ${vm.evaluateContext.evaluate("a + b", additionalContext).await()!!.value}")
    // greeting comes from the page script and a from the context, so the JavaScript concatenation
    // 'hello' + 2 gives "hello2".
    println("greeting + a = ${vm.evaluateContext.evaluate("greeting + a", additionalContext).await()!!.value}")
    vm.detach().await()
  }
  finally {
    // Runs even when a step throws, so the browser never outlives main.
    chromium.stop()
  }
}
