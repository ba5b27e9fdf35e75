/*
 * Sends Firefox remote-debugging requests and matches each incoming JSON message to the request
 * waiting on the actor named in its "from" field; anything that does not match is handled as an
 * event. Each actor has at most one request on the wire, and later ones queue in a chain of
 * RequestItem. When a response arrives, the next queued request is written, or the actor's thread
 * may be resumed. Requests that need a paused thread interrupt a running thread first and mark it
 * in threadsToResume. Once no queued request still needs the pause, releaseThreadIfPossible
 * resumes that thread. Events go to IFirefoxListener listeners through the dispatcher.
 */
package com.jetbrains.firefox

import com.intellij.util.EventDispatcher
import com.intellij.util.containers.ContainerUtil
import com.jetbrains.firefox.rdp.FirefoxProtocolReaderImpl
import com.jetbrains.firefox.rdp.Source
import com.jetbrains.firefox.rdp.ThreadInterrupted
import gnu.trove.THashMap
import gnu.trove.THashSet
import io.netty.buffer.ByteBuf
import io.netty.channel.Channel
import io.netty.channel.ChannelFuture
import java.util.EventListener
import java.util.concurrent.ConcurrentMap
import org.jetbrains.concurrency.Promise
import org.jetbrains.io.JsonReaderEx
import org.jetbrains.io.writeIntAsAscii
import org.jetbrains.jsonProtocol.Request
import org.jetbrains.rpc.LOG
import org.jetbrains.rpc.CommandSenderBase
import org.jetbrains.rpc.MessageManagerBase
import org.jetbrains.rpc.MessageProcessor
import org.jetbrains.rpc.RequestCallback
import org.jetbrains.rpc.RequestPromise
import org.jetbrains.rpc.reject
import org.jetbrains.rpc.requestToByteBuf

internal class FirefoxCommandProcessor(private val writer: (ByteBuf) -> Boolean) : CommandSenderBase<Any>(), MessageProcessor {
  /**
   * Owns the per-actor request chains; every read or change of them locks actorToCurrentItem.
   */
  private val messageManager = FirefoxMessageManager()

  /**
   * Last known state per thread actor, set by paused responses and events, resume responses,
   * interrupts and clear().
   */
  val threadToState: ConcurrentMap<String, ThreadState> = ContainerUtil.newConcurrentMap()
  /**
   * Maps the actor of a pause-requiring request to its thread actor; FirefoxMessageManager.send
   * needs this entry to exist before such a request is sent.
   */
  val actorToThread = THashMap<String, String>()
  /**
   * Threads this class paused only to serve a request, which releaseThreadIfPossible may resume
   * later.
   */
  val threadsToResume = THashSet<String>()
  /**
   * While true, releaseThreadIfPossible resumes nothing; forcedReleaseThread clears it.
   */
  var forcedPause = false

  private val dispatcher = EventDispatcher.create(IFirefoxListener::class.java)

  /**
   * Holds message only while the request waits in the queue; the head item, already written, and
   * an item promoted to head keep null here.
   */
  private class RequestItem(var message: FirefoxRequest<Any>?, val method: FirefoxRequest.Method, val callback: RequestCallback<Any>) {
    var next: RequestItem? = null
  }

  enum class ThreadState {
    PAUSED,
    RUNNING
  }

  var isBreakOnException = false
    private set

  fun addInitialMessageHandler(): Promise<*> {
    val pr = RequestPromise<Any, Any>("initial")
    // The server speaks first from "root" without being asked, so a request-less item waits for
    // that greeting; the returned promise settles when it arrives.
    messageManager.actorToCurrentItem.put("root", RequestItem(null, FirefoxRequest.Method.INITIAL, pr as RequestCallback<Any>))
    return pr
  }

  fun addListener(listener: FirefoxListener) {
    dispatcher.addListener(listener)
  }

  override fun cancelWaitingRequests() {
    messageManager.cancelWaitingRequests()
  }

  override fun closed() {
    messageManager.closed()
  }

  /**
   * A known state must already be PAUSED; with no state, the thread is attached first and runnable
   * runs only if the attach succeeds.
   */
  fun attachToThreadAndExecute(thread: String, runnable: () -> Unit) {
    val prevState = threadToState.get(thread)
    if (prevState != null) {
      LOG.assertTrue(prevState == ThreadState.PAUSED)
      runnable()
    }
    else {
      send(FirefoxRequest.attachToThread(thread)).done { runnable() }
    }
  }

  override fun <RESULT> doSend(message: Request<RESULT>, callback: RequestPromise<Any, RESULT>) {
    messageManager.send(message as FirefoxRequest<*>, callback as RequestCallback<Any>)
  }

  /**
   * Registers the actor-to-thread link that FirefoxMessageManager.send looks up for
   * pause-requiring requests.
   */
  fun <RESULT> doSendFromPaused(message: FirefoxRequest<*>, threadActor: String, callback: RequestPromise<Any, RESULT>) {
    LOG.assertTrue(message.requiresPause())
    actorToThread.put(message.actor, threadActor)
    messageManager.send(message, callback as RequestCallback<Any>)
  }

  /**
   * Reads one message object. Fields other than error, type, message and from are payload. The
   * payload field whose name is stored in nextName starts where reading resumes after "from".
   */
  @Suppress("unused")
  fun processIncomingJson(reader: JsonReaderEx) {
    reader.beginObject()
    var from: String? = null
    var nextName: String? = null
    var valueSubReader: JsonReaderEx? = null
    var error: String? = null
    var errorMessage: String? = null
    var type: String? = null
    while (reader.hasNext()) {
      val name = reader.nextName()
      when (name) {
        "error" -> error = reader.nextString()
        "type" -> type = reader.nextString()
        "message" -> errorMessage = reader.nextString()
        "from" -> {
          // If a payload field came before "from", its saved sub-reader is handed on; the rest of
          // the object is not read.
          from = reader.nextString()
          if (valueSubReader != null) {
            handleResponseOrEvent(valueSubReader, nextName, from, error, errorMessage, type)
            return
          }
        }
        else -> {
          // With "from" already known, the reader is passed on positioned on this field's value.
          if (from != null) {
            handleResponseOrEvent(reader, name, from, error, errorMessage, type)
            return
          }

          // Only the first payload field is remembered; later ones before "from" are skipped.
          if (valueSubReader == null) {
            nextName = name
            valueSubReader = reader.subReader()
          }
          reader.skipValue()
        }
      }
    }

    // No payload field followed "from"; a message without "from" throws here.
    handleResponseOrEvent(reader, null, from!!, error, errorMessage, type)
  }

  private fun handleResponseOrEvent(reader: JsonReaderEx,
                                    nextName: String?,
                                    actor: String,
                                    error: String?,
                                    errorDescription: String?,
                                    type: String?) {
    var nextName = nextName
    if ("newGlobal" == type) {
      return
    }

    var nextRequest: FirefoxRequest<Any>?
    var item: RequestItem?
    synchronized(messageManager.actorToCurrentItem) {
      // The head item is removed up front. It is put back only when type names a different reply,
      // which means the message is an unrelated event.
      item = messageManager.actorToCurrentItem.remove(actor)
      if (item == null) {
        nextRequest = null
      }
      else if (type != null && type != item!!.method.uglyProtocolResponseType) {
        messageManager.actorToCurrentItem.put(actor, item!!)
        item = null
        nextRequest = null
      }
      else {
        val next = item!!.next
        if (next == null) {
          nextRequest = null
        }
        else {
          // The next queued request becomes the head, and its message is cleared so
          // hasPendingRequestRequiringPause no longer counts it. It is written in the finally
          // block after this response is handled.
          nextRequest = next.message
          assert(nextRequest != null)
          next.message = null
          messageManager.actorToCurrentItem.put(actor, next)
        }
      }
    }

    // No request waits on this actor, or the type did not match, so the message is an event and
    // must carry a type.
    if (item == null) {
      handleEvent(reader, nextName, actor, type!!)
      return
    }

    try {
      if (error == null) {
        var result: Any? = null
        when (item!!.method) {
          FirefoxRequest.Method.ATTACH_TO_THREAD, FirefoxRequest.Method.ATTACH_TO_TAB, FirefoxRequest.Method.INTERRUPT -> {
            // These lines run in the try, so the finally below still writes the next request or
            // releases the thread.
            if ("exited" == type) {
              item!!.callback.onError("EXITED")
              return
            }
            if (type == "paused") {
              threadToState.put(actor, ThreadState.PAUSED)
            }
            result = if (item!!.method == FirefoxRequest.Method.ATTACH_TO_TAB) READER.readAttachToTabResult(reader, nextName) else READER.readThreadInterrupted(
              reader, nextName)
          }
          FirefoxRequest.Method.RESUME -> threadToState.put(actor, ThreadState.RUNNING)
          FirefoxRequest.Method.SET_BREAKPOINT -> result = READER.readSetBreakpointResult(reader, nextName)
          FirefoxRequest.Method.SOURCES -> result = READER.readSourcesResult(reader, nextName)
          FirefoxRequest.Method.SOURCE -> result = READER.readSourceResult(reader, nextName)
          FirefoxRequest.Method.FRAMES -> result = READER.readFramesResult(reader, nextName)
          FirefoxRequest.Method.PROTOTYPE_AND_PROPERTIES -> result = READER.readPrototypeAndPropertiesResult(reader, nextName)
          // An empty reply gives a null result.
          FirefoxRequest.Method.PROPERTY -> result = if (reader.hasNext()) READER.readPropertyResult(reader, nextName) else null
          FirefoxRequest.Method.PROTOTYPE -> result = if (reader.hasNext()) READER.readPrototypeResult(reader, nextName) else null
          FirefoxRequest.Method.BINDINGS -> {
            if (nextName == null) {
              nextName = reader.nextName()
            }

            // Skips fields until "bindings" is found; the result stays null if it is absent.
            do {
              @Suppress("NON_EXHAUSTIVE_WHEN")
              when (nextName) {
                "bindings" -> {
                  result = READER.readBindings(reader, null)
                  break
                }
              }

              reader.skipValue()
              nextName = reader.nextName()
            }
            while (reader.hasNext())
          }
          FirefoxRequest.Method.LIST_TABS -> result = READER.readListTabsResult(reader, nextName)
          // These replies carry nothing the caller reads, so they succeed with a null result.
          FirefoxRequest.Method.INITIAL, FirefoxRequest.Method.DETACH, FirefoxRequest.Method.DELETE, FirefoxRequest.Method.CLIENT_EVALUATE, FirefoxRequest.Method.THREAD_GRIP, FirefoxRequest.Method.THREAD_GRIPS, FirefoxRequest.Method.RELEASE_MANY -> {
          }
          else -> {
            val rejectError = "Unknown response " + item!!.method.protocolName + ", actor " + actor
            LOG.error(rejectError)
            item!!.callback.onError(rejectError)
            return
          }
        }

        item!!.callback.onSuccess(result, null)
      }
      else {
        // notReleasable is not reported as an error for RELEASE_MANY; the callback succeeds with
        // null.
        if (item!!.method == FirefoxRequest.Method.RELEASE_MANY && error == "notReleasable") {
          item!!.callback.onSuccess(null, null)
        }
        else {
          item!!.callback.onError(error + if (errorDescription == null) "" else ", " + errorDescription)
        }
      }
    }
    finally {
      // A response frees the actor, so either its next request is sent or, with none queued, the
      // actor's thread may be resumed.
      nextRequest.let {
        if (it != null) {
          writer(requestToByteBuf(it))
        }
        else {
          releaseThreadIfPossible(actor)
        }
      }
    }
  }


  /**
   * actor may be a thread or any actor mapped in actorToThread; unmapped actors do nothing.
   */
  fun releaseThreadIfPossible(actor: String) {
    if (forcedPause) {
      return
    }

    val thread = actorToThread.get(actor)
    synchronized(threadToState) {
      // Resumes only a thread paused for requests, once no queued request on any of its actors
      // still needs the pause.
      if (thread != null && threadsToResume.contains(thread) && !hasPendingRequestRequiringPause(thread)) {
        LOG.assertTrue(threadToState.get(thread) == ThreadState.PAUSED)
        send(FirefoxRequest.resumeThread(thread, isBreakOnException))
        threadToState.put(thread, ThreadState.RUNNING)
        threadsToResume.remove(thread)
      }
    }
  }

  /**
   * forcedReleaseThread passes the thread actor itself as the lookup key, so it needs a matching
   * actorToThread entry to resume anything.
   */
  fun forcedReleaseThread(thread: String) {
    forcedPause = false
    threadsToResume.add(thread)
    releaseThreadIfPossible(thread)
  }

  private fun hasPendingRequestRequiringPause(thread: String): Boolean {
    for ((key, value) in messageManager.actorToCurrentItem.entries) {
      var item: RequestItem? = value
      while (item != null) {
        val message = item.message
        // Only queued items still hold a message, so the request in flight on an actor is not
        // counted.
        if (message != null && message.requiresPause() && actorToThread.get(key) == thread) {
          return true
        }

        item = item.next
      }
    }
    return false
  }

  private fun handleEvent(reader: JsonReaderEx, nextName: String?, actor: String, type: String) {
    val multicaster = dispatcher.multicaster
    if (type == "tabDetached") {
      multicaster.tabDetached(actor)
    }
    else if (type == "paused") {
      threadToState.put(actor, ThreadState.PAUSED)
      multicaster.paused(READER.readThreadInterrupted(reader, nextName))
    }
    else if (type == "frameUpdate") {
      var destroyAll = false
      var nextName = nextName
      // Reads fields until "destroyAll" or the end; a missing flag leaves it false.
      if (nextName == null && reader.hasNext()) {
        nextName = reader.nextName()
      }
      if (nextName != null) {
        do {
          @Suppress("NON_EXHAUSTIVE_WHEN")
          when (nextName) {
            "destroyAll" -> {
              destroyAll = reader.nextBoolean()
              break
            }
          }
          reader.skipValue()
        }
        // nextNameOrNull yields null at the end of the object, which ends the loop.
        while (reader.nextNameOrNull().let {
          nextName = it
          it != null
        })
      }
      multicaster.frameUpdated(actor, destroyAll)
    }
    else if (type == "newSource") {
      var nextName = nextName
      if (nextName == null) {
        nextName = reader.nextName()
      }

      do {
        @Suppress("NON_EXHAUSTIVE_WHEN")
        when (nextName) {
          "source" -> {
            multicaster.scriptAdded(READER.readSource(reader, null))
            return
          }
        }
        reader.skipValue()
      }
      // A newSource event without a "source" field notifies no listener.
      while (reader.nextNameOrNull().let {
        nextName = it
        it != null
      })
      return
    }
    else if (type != "tabNavigated" && type != "tabListChanged") {
      LOG.warn("Unhandled event $actor:$type")
    }
  }

  /**
   * After the waiting requests are rejected, every known thread is marked RUNNING, so later
   * pause-requiring requests interrupt first.
   */
  fun clear() {
    messageManager.clear()
    for (key in threadToState.keys) {
      threadToState.put(key, ThreadState.RUNNING)
    }
  }

  private inner class FirefoxMessageManager : MessageManagerBase() {
    val actorToCurrentItem = THashMap<String, RequestItem>()

    /**
     * Rejects at once if the connection is closed.
     */
    fun send(message: FirefoxRequest<*>, callback: RequestCallback<Any>) {
      if (rejectIfClosed(callback)) {
        return
      }

      val actor = message.actor
      if (message.requiresPause()) {
        val thread = actorToThread.get(actor)!!
        synchronized(threadToState) {
          val prevState = threadToState.get(thread)
          // For example, a request for an object actor on running thread T sends interrupt(T),
          // marks T PAUSED and queues T for resume. On success the request goes through send
          // again, which now finds T paused.
          if (prevState == ThreadState.RUNNING) {
            // A running thread is interrupted first, and the request is sent the ordinary way once
            // the interrupt succeeds.
            this@FirefoxCommandProcessor.send(FirefoxRequest.interrupt(thread)).done {
              try {
                send(message, callback)
              }
              catch (e: Throwable) {
                callback.onError(e.message!!)
              }
            }.rejected {
              callback.onError(it.message!!)
            }

            threadToState.put(thread, ThreadState.PAUSED)
            threadsToResume.add(thread)
            return
          }
          else {
            // already paused: the request is sent right away below
            LOG.assertTrue(prevState == ThreadState.PAUSED, prevState)
          }
        }
      }

      // -1 is passed as the id; replies are matched by actor, not by id.
      message.finalize(-1)
      synchronized(actorToCurrentItem) {
        val item = actorToCurrentItem.get(actor)
        // A free actor gets a head item without a message and is written at once; a busy one gets
        // the request appended to the tail and nothing written.
        if (item == null) {
          actorToCurrentItem.put(actor, RequestItem(null, message.method, callback))
        }
        else {
          var next: RequestItem = item
          while (next.next != null) {
            next = next.next!!
          }
          next.next = RequestItem(message as FirefoxRequest<Any>, message.method, callback)
          return
        }
      }

      writer(requestToByteBuf(message))
    }

    internal fun clear() {
      synchronized(actorToCurrentItem) {
        cancelWaitingRequests()
        actorToCurrentItem.clear()
      }
    }

    /**
     * Rejects the in-flight head and every queued item of each chain, and clears their messages so
     * nothing queued is sent later.
     */
    fun cancelWaitingRequests() {
      synchronized(actorToCurrentItem) {
        for (item in actorToCurrentItem.values) {
          var next = item
          do {
            next.message = null
            reject(next.callback)
            next = next.next ?: break
          }
          while (true)
        }
      }
    }
  }

  interface IFirefoxListener : EventListener {
    fun tabDetached(actor: String)

    fun paused(event: ThreadInterrupted)

    fun frameUpdated(actor: String, destroyAll: Boolean)

    fun scriptAdded(script: Source)
  }

  companion object {
    fun write(contentBuffer: ByteBuf, channel: Channel): ChannelFuture {
      // Frames each packet as the ASCII decimal byte length of the content, a colon, and then the
      // content itself.
      val headerBuffer = channel.alloc().ioBuffer(8)
      val messageLength = contentBuffer.readableBytes()
      // For example, 42 readable bytes give the header "42:".
      writeIntAsAscii(messageLength, headerBuffer)
      headerBuffer.writeByte(':'.code)
      channel.write(headerBuffer)
      return channel.writeAndFlush(contentBuffer)
    }

    private val READER = FirefoxProtocolReaderImpl()
  }
}
