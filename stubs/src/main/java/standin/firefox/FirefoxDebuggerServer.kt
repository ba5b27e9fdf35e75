// A stand-in for Firefox's debugger server (the Firefox here speaks a later dialect of the protocol):
// a loopback TCP server with the protocol's `length:json` framing. It greets, keeps a model of tabs,
// their threads and sources, answers the requests from that model, and sends the thread's events.
package standin.firefox

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList

class FirefoxDebuggerServer(private val tabs: List<Tab>) {
  class Tab(val title: String, val url: String, val sources: List<Source>)

  class Source(val url: String, val text: String)

  private val serverSocket = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
  private val paused = HashMap<Int, Boolean>()
  private lateinit var out: OutputStream

  /** The request packets received, in order. */
  val received = CopyOnWriteArrayList<JsonObject>()

  val port get() = serverSocket.localPort

  fun start(): FirefoxDebuggerServer {
    // Only one connection is accepted and served, on a daemon thread; Firefox's server keeps
    // accepting clients.
    Thread({ serverSocket.accept().use { serve(it) } }, "Firefox debugger server stand-in").apply { isDaemon = true }.start()
    return this
  }

  fun stop() = serverSocket.close()

  /** Closes the tab: its actor says it is detached. */
  fun closeTab(index: Int) = send(packet(tabActor(index)) { addProperty("type", "tabDetached") })

  private fun tabActor(tab: Int) = "server1.conn0.tab$tab"

  private fun threadActor(tab: Int) = "server1.conn0.thread$tab"

  private fun sourceActor(tab: Int, source: Int) = "server1.conn0.source${tab}_$source"

  private fun packet(from: String, fill: JsonObject.() -> Unit) = JsonObject().apply { addProperty("from", from); fill() }

  @Synchronized
  private fun send(packet: JsonObject) {
    val bytes = packet.toString().toByteArray()
    out.write("${bytes.size}:".toByteArray())
    out.write(bytes)
    out.flush()
  }

  private fun serve(socket: Socket) {
    out = socket.getOutputStream()
    // The greeting has applicationType but no traits object, which Firefox's root actor also
    // sends.
    send(packet("root") { addProperty("applicationType", "browser") })
    val input = BufferedInputStream(socket.getInputStream())
    while (true) {
      val length = ByteArrayOutputStream()
      // Only length-prefixed JSON packets are read; the protocol's bulk packets, which start with
      // the word bulk, are not handled.
      while (true) {
        val c = input.read()
        if (c < 0) return
        if (c == ':'.code) break
        length.write(c)
      }
      val request = JsonParser.parseString(String(input.readNBytes(length.toString().toInt()))).asJsonObject
      received.add(request)
      answer(request["to"].asString, request["type"].asString, request)
    }
  }

  private fun answer(to: String, type: String, request: JsonObject) {
    val tab = tabs.indices.firstOrNull { to == tabActor(it) || to == threadActor(it) || to.startsWith(sourceActor(it, 0).dropLast(1)) }
    when {
      to == "root" && type == "listTabs" -> send(packet(to) {
        add("tabs", JsonArray().apply {
          tabs.forEachIndexed { i, t -> add(JsonObject().apply { addProperty("actor", tabActor(i)); addProperty("title", t.title); addProperty("url", t.url) }) }
        })
        addProperty("selected", 0)
      })
      tab == null -> error(to, "noSuchActor", "no actor $to")
      to == tabActor(tab) && type == "attach" -> send(packet(to) { addProperty("type", "tabAttached"); addProperty("threadActor", threadActor(tab)) })
      to == tabActor(tab) && type == "detach" -> send(packet(to) { addProperty("type", "detached") })
      to == threadActor(tab) && type == "attach" -> {
        send(packet(to) { addProperty("type", "newGlobal") })
        tabs[tab].sources.indices.forEach { send(packet(to) { addProperty("type", "newSource"); add("source", source(tab, it)) }) }
        pause(tab, "attached")
      }
      to == threadActor(tab) && type == "interrupt" -> pause(tab, "interrupted")
      to == threadActor(tab) && type == "resume" -> {
        paused[tab] = false
        send(packet(to) { addProperty("type", "resumed") })
        send(packet(to) { addProperty("type", "frameUpdate"); addProperty("destroyAll", true) })
      }
      paused[tab] != true -> error(to, "wrongState", "the thread is not paused")
      to == threadActor(tab) && type == "sources" -> send(packet(to) {
        add("sources", JsonArray().apply { tabs[tab].sources.indices.forEach { add(source(tab, it)) } })
      })
      to == threadActor(tab) && type == "frames" -> send(packet(to) {
        add("frames", JsonArray().apply {
          add(JsonObject().apply {
            addProperty("actor", "server1.conn0.frame$tab")
            add("where", JsonObject().apply { addProperty("url", tabs[tab].sources[0].url); addProperty("line", 1) })
          })
        })
      })
      // The breakpoint is always placed at the requested location, given back as actualLocation;
      // Firefox may move it to a line with code.
      to == threadActor(tab) && type == "setBreakpoint" -> send(packet(to) {
        addProperty("actor", "server1.conn0.breakpoint$tab")
        add("actualLocation", request["location"])
      })
      to == threadActor(tab) && type == "releaseMany" -> error(to, "notReleasable", "only thread-lifetime actors can be released")
      type == "source" && tabs[tab].sources.indices.any { to == sourceActor(tab, it) } ->
        send(packet(to) { addProperty("source", tabs[tab].sources.first { s -> to == sourceActor(tab, tabs[tab].sources.indexOf(s)) }.text) })
      else -> error(to, "unrecognizedPacketType", "$type is not a request of $to")
    }
  }

  private fun source(tab: Int, index: Int) = JsonObject().apply {
    addProperty("actor", sourceActor(tab, index))
    addProperty("url", tabs[tab].sources[index].url)
  }

  private fun pause(tab: Int, why: String) {
    paused[tab] = true
    send(packet(threadActor(tab)) {
      addProperty("type", "paused")
      addProperty("actor", "server1.conn0.pause$tab")
      add("why", JsonObject().apply { addProperty("type", why) })
    })
  }

  private fun error(from: String, error: String, message: String) = send(packet(from) { addProperty("error", error); addProperty("message", message) })
}
