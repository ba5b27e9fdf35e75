/*
 * Tests FirefoxCommandProcessor in two ways. One test talks to a FirefoxDebuggerServer over a
 * loopback socket. The others feed JSON packets straight into processIncomingJson and record each
 * outgoing packet as "to type". A listener turns events into strings, so each test can check both
 * what went out and what reached listeners. The tests cover one-at-a-time sending per actor,
 * matching replies by "from", error replies, events versus replies, and interrupting a running
 * thread for paused-only requests, then resuming it.
 */
package com.jetbrains.firefox

import com.google.gson.JsonParser
import com.jetbrains.firefox.rdp.Source
import com.jetbrains.firefox.rdp.SourceResult
import com.jetbrains.firefox.rdp.ThreadInterrupted
import org.jetbrains.concurrency.Promise
import org.jetbrains.io.JsonReaderEx
import org.jetbrains.rpc.RequestPromise
import org.junit.Assert.*
import org.junit.Test
import standin.firefox.FirefoxDebuggerServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class FirefoxCommandProcessorTest {
  /**
   * Thread-safe lists, so adds from any thread and the test's reads do not conflict.
   */
  private val events = CopyOnWriteArrayList<String>()
  private val listener = object : FirefoxListener() {
    override fun tabDetached(actor: String) {
      events.add("tabDetached $actor")
    }

    override fun paused(event: ThreadInterrupted) {
      events.add("paused ${event.why().type()}")
    }

    override fun frameUpdated(actor: String, destroyAll: Boolean) {
      events.add("frameUpdate $actor $destroyAll")
    }

    override fun scriptAdded(script: Source) {
      events.add("newSource ${script.url()}")
    }
  }

  /** What the processor writes, packet by packet, as "to type". */
  private val written = CopyOnWriteArrayList<String>()
  /**
   * Decodes each outgoing packet as UTF-8 JSON and records its "to" and "type"; a packet lacking
   * either field makes this lambda throw.
   */
  private val processor = FirefoxCommandProcessor {
    val packet = JsonParser.parseString(it.toString(Charsets.UTF_8)).asJsonObject
    written.add(packet["to"].asString + " " + packet["type"].asString)
    true
  }.apply { addListener(listener) }

  private fun receive(json: String) = processor.processIncomingJson(JsonReaderEx(json))

  /**
   * Creates the promise named after the method, hands it to doSendFromPaused and returns it for
   * the test to await.
   */
  private fun <T> sendFromPaused(request: FirefoxRequest<T>, thread: String): Promise<T> =
    RequestPromise<Any, T>(request.methodName).also { processor.doSendFromPaused(request, thread, it) }

  /**
   * Returns null if the promise resolves within one second, or otherwise the message of the
   * exception blockingGet throws.
   */
  private fun error(promise: Promise<*>) = try {
    promise.blockingGet(1000)
    null
  }
  catch (e: Exception) {
    e.message
  }

  @Test
  fun talksToTheServerOverLoopback() {
    // One tab with two sources, so index 1 of the sources reply later is b.js.
    val server = FirefoxDebuggerServer(listOf(FirefoxDebuggerServer.Tab("Page", "http://localhost/", listOf(
      FirefoxDebuggerServer.Source("http://localhost/a.js", "var a = 1;"), FirefoxDebuggerServer.Source("http://localhost/b.js", "b();"))))).start()
    val connection = FirefoxConnection(InetSocketAddress("127.0.0.1", server.port))
    try {
      val processor = connection.commandProcessor
      processor.addListener(listener)
      // The greeting is awaited before the first request goes out.
      connection.greeting.blockingGet(5000)
      val tab = processor.send(FirefoxRequest.listTabs()).blockingGet(5000)!!.tabs().single()
      assertEquals("http://localhost/", tab.url())
      val thread = processor.send(FirefoxRequest.attachToTab(tab.actor())).blockingGet(5000)!!.threadActor()
      assertEquals("attached", processor.send(FirefoxRequest.attachToThread(thread)).blockingGet(5000)!!.why().type())
      // By the time the attach reply resolves, both newSource events must have reached the
      // listener, in source order.
      assertEquals(listOf("newSource http://localhost/a.js", "newSource http://localhost/b.js"), events)
      val request = FirefoxRequest.sources(thread)
      // The thread is paused after attaching, so sources, source and frames go through
      // doSendFromPaused.
      val sources = RequestPromise<Any, com.jetbrains.firefox.rdp.SourcesResult>("sources").also { processor.doSendFromPaused(request, thread, it) }
      val source = sources.blockingGet(5000)!!.sources()[1]
      assertEquals("http://localhost/b.js", source.url())
      val text = RequestPromise<Any, com.jetbrains.firefox.rdp.SourceResult>("source")
      processor.doSendFromPaused(FirefoxRequest.source(source.actor()), thread, text)
      assertEquals("b();", text.blockingGet(5000)!!.source())
      val frames = RequestPromise<Any, com.jetbrains.firefox.rdp.FramesResult>("frames")
      processor.doSendFromPaused(FirefoxRequest.frames(thread), thread, frames)
      assertEquals(1, frames.blockingGet(5000)!!.frames()[0].where().line())
      // The server keeps the packets it received; the last must be the frames request addressed to
      // the thread actor.
      assertEquals("{\"to\":\"server1.conn0.thread0\",\"type\":\"frames\"}", server.received.last().toString())
    }
    finally {
      connection.close()
      server.stop()
    }
  }

  @Test
  fun requestsToOneActorGoOutOneAfterAnother() {
    // Both requests target "root", so the second is held back until the first is answered; only
    // one packet is written so far.
    val first = processor.send(FirefoxRequest.listTabs())
    val second = processor.send(FirefoxRequest.listTabs())
    assertEquals(listOf("root listTabs"), written)
    // The reply is matched by "from" and frees the queued request; key order in the JSON does not
    // matter, as the next reply shows.
    receive("""{"from":"root","tabs":[{"actor":"tab1","url":"u1"}],"selected":0}""")
    assertEquals(listOf("root listTabs", "root listTabs"), written)
    receive("""{"tabs":[{"actor":"tab2","url":"u2"}],"from":"root"}""")
    assertEquals("tab1", first.blockingGet(1000)!!.tabs()[0].actor())
    assertEquals("u2", second.blockingGet(1000)!!.tabs()[0].url())
  }

  @Test
  fun errorRepliesRejectButNotReleasableSucceeds() {
    // An error reply rejects the promise with a message made of the error and the message text,
    // joined as "noSuchActor, no tab1".
    val attach = processor.send(FirefoxRequest.attachToTab("tab1"))
    receive("""{"from":"tab1","error":"noSuchActor","message":"no tab1"}""")
    assertEquals("noSuchActor, no tab1", error(attach))
    // The thread is marked paused directly so releaseMany goes out without an interrupt; its
    // notReleasable error reply resolves the promise instead of rejecting it.
    processor.threadToState["thread1"] = FirefoxCommandProcessor.ThreadState.PAUSED
    val release = sendFromPaused(FirefoxRequest.releaseMany("thread1", listOf("obj1")), "thread1")
    receive("""{"from":"thread1","error":"notReleasable","message":"thread-lifetime"}""")
    assertNull(error(release))
  }

  @Test
  fun replyOfAnotherTypeStaysQueuedAndEventsReachListeners() {
    // newGlobal and newSource from the same actor do not answer attachToThread; only the "paused"
    // packet does, and that first paused packet is not passed to listeners.
    val attach = processor.send(FirefoxRequest.attachToThread("thread1"))
    receive("""{"from":"thread1","type":"newGlobal","hooks":{}}""")
    receive("""{"from":"thread1","type":"newSource","source":{"actor":"s1","url":"http://x/a.js"}}""")
    assertFalse((attach as RequestPromise<*, *>).isDone)
    receive("""{"from":"thread1","type":"paused","why":{"type":"attached"}}""")
    assertEquals("attached", attach.blockingGet(1000)!!.why().type())
    // Later packets count as events: the second paused, frameUpdate with the actor taken from
    // "from", and tabDetached.
    receive("""{"from":"thread1","type":"paused","why":{"type":"breakpoint"}}""")
    receive("""{"from":"thread1","type":"frameUpdate","destroyAll":true}""")
    receive("""{"type":"tabDetached","from":"tab1"}""")
    assertEquals(listOf("newSource http://x/a.js", "paused breakpoint", "frameUpdate thread1 true", "tabDetached tab1"), events)
  }

  /**
   * With the thread running, three source requests to s1, s2, s2 are expected to produce the
   * interrupt and the first s2 request before the paused reply. s1's request follows the pause,
   * and the second s2 request waits for the first s2 reply. Replies arrive out of request order.
   */
  private fun requestsWhileRunning(): List<Promise<SourceResult>> {
    processor.threadToState["thread1"] = FirefoxCommandProcessor.ThreadState.RUNNING
    val requests = listOf("s1", "s2", "s2").map { sendFromPaused(FirefoxRequest.source(it), "thread1") }
    assertEquals(listOf("thread1 interrupt", "s2 source"), written)
    receive("""{"from":"thread1","type":"paused","why":{"type":"interrupted"}}""")
    receive("""{"from":"s2","source":"two"}""")
    receive("""{"from":"s1","source":"one"}""")
    receive("""{"from":"s2","source":"three"}""")
    return requests
  }

  @Test
  fun runningThreadIsInterruptedThenResumedAfterTheLastRequest() {
    val requests = requestsWhileRunning()
    // Resume is written only after the last of the three replies, and afterwards the thread is
    // RUNNING again with nothing left to resume.
    assertEquals(listOf("thread1 interrupt", "s2 source", "s1 source", "s2 source", "thread1 resume"), written)
    // Each promise gets the reply to its own request: request 1 gets "one" although s2's "two"
    // came first.
    assertEquals(listOf("one", "two", "three"), requests.map { it.blockingGet(1000)!!.source() })
    assertEquals(FirefoxCommandProcessor.ThreadState.RUNNING, processor.threadToState["thread1"])
    assertTrue(processor.threadsToResume.isEmpty())
  }

  @Test
  fun forcedPauseKeepsTheThreadPaused() {
    // With forcedPause set, the same exchange writes no resume and leaves the thread PAUSED.
    processor.forcedPause = true
    requestsWhileRunning()
    assertEquals(listOf("thread1 interrupt", "s2 source", "s1 source", "s2 source"), written)
    assertEquals(FirefoxCommandProcessor.ThreadState.PAUSED, processor.threadToState["thread1"])
  }

  @Test
  fun clearRejectsWhatWaits() {
    val current = processor.send(FirefoxRequest.listTabs())
    val waiting = processor.send(FirefoxRequest.listTabs())
    processor.threadToState["thread1"] = FirefoxCommandProcessor.ThreadState.PAUSED
    // clear rejects the answered-nothing current request and the queued one, and resets known
    // thread states to RUNNING.
    processor.clear()
    assertNotNull(error(current))
    assertNotNull(error(waiting))
    assertEquals(FirefoxCommandProcessor.ThreadState.RUNNING, processor.threadToState["thread1"])
    // Only the first listTabs was ever written; the queued one is dropped, not sent.
    assertEquals("the cancelled request is not written", 1, written.size)
  }
}
