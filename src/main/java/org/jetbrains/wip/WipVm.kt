/*
 * Drives one browser page over a java.net.http WebSocket: every text message is parsed and handed
 * to the command processor, which treats messages with an "id" as replies to commands and all
 * others as events for listeners registered by method name. connect must finish before anything is
 * sent, since it sets webSocket and then sends Runtime.enable, resolving its promise only when
 * that reply arrives.
 */
package org.jetbrains.wip

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.intellij.util.EventDispatcher
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.resolvedPromise
import org.jetbrains.debugger.AttachStateManager
import org.jetbrains.debugger.DebugEventListener
import org.jetbrains.debugger.Vm
import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.EventType
import org.jetbrains.jsonProtocol.Request
import org.jetbrains.rpc.CommandProcessor
import org.jetbrains.rpc.RequestCallback
import org.jetbrains.wip.protocol.ProtocolResponseReader
import org.jetbrains.wip.protocol.WipRequest
import org.jetbrains.wip.protocol.runtime.ExecutionContextsClearedEventData
import java.net.URI
import java.net.http.HttpClient
import java.net.http.WebSocket
import java.util.concurrent.CompletionStage
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A page of a browser, debugged over its WebSocket: commands and their replies, and events handed to the
 * listeners of their type.
 */
class WipVm private constructor(override val debugListener: DebugEventListener) : Vm, AttachStateManager {
  /**
   * Set only in connect's completion callback; any write or detach before that throws because the
   * property is lateinit.
   */
  private lateinit var webSocket: WebSocket
  /**
   * Keyed by protocol method name; each entry holds the event type used to read the params and its
   * listeners, in a copy-on-write list so listeners can be added while an event is being
   * dispatched.
   */
  private val eventTypes = ConcurrentHashMap<String, Pair<EventType<*, ProtocolResponseReader>, MutableList<(Any?) -> Unit>>>()

  /**
   * Created during construction, before the socket exists; it touches the socket only when a
   * command is written.
   */
  internal val commandProcessor = WipCommandProcessor()

  val evaluateHack = EvaluateHack(this)

  /** Evaluates in the page's global scope. */
  val evaluateContext = WipEvaluateContextBase(WipValueManager(this))

  /**
   * The VM itself implements AttachStateManager, so detach below serves it.
   */
  override val attachStateManager get() = this

  /**
   * Runs after eventTypes and evaluateHack are initialized, because Kotlin runs initializers and
   * init blocks in declaration order.
   */
  init {
    // a reload clears the page's globals, the injected helper object among them
    addEventListener(ExecutionContextsClearedEventData.TYPE) { evaluateHack.pageReloaded() }
  }

  /**
   * The unchecked cast relies on erasure; acceptNonSequence passes each listener the object read
   * by the same event type it was registered with.
   */
  @Suppress("UNCHECKED_CAST")
  fun <T> addEventListener(type: EventType<T, ProtocolResponseReader>, listener: (T) -> Unit) {
    // computeIfAbsent keeps the first event type for a method name; a later registration only adds
    // its listener.
    eventTypes.computeIfAbsent(type.methodName) { Pair(type, CopyOnWriteArrayList()) }.second.add(listener as (Any?) -> Unit)
  }

  /**
   * join blocks the caller until the close frame is sent, so the promise returned is already
   * resolved.
   */
  override fun detach(): Promise<*> = resolvedPromise(webSocket.sendClose(WebSocket.NORMAL_CLOSURE, "").join())

  internal inner class WipCommandProcessor : CommandProcessor<JsonObject, JsonObject, JsonObject>() {
    override fun write(message: Request<*>): Boolean {
      // The JDK WebSocket allows one outstanding send at a time; the lock plus join makes each
      // send finish before the next starts.
      synchronized(webSocket) {
        webSocket.sendText(message.buffer.toString(Charsets.UTF_8), true).join()
      }
      // Returns true on every path; a failed send throws from join instead of returning false.
      return true
    }

    override fun readIfHasSequence(incoming: JsonObject) = if (incoming.has("id")) incoming else null

    override fun getSequence(incomingWithSeq: JsonObject, incoming: JsonObject) = incoming.get("id").asInt

    /** An event of a method that has no listener is ignored. */
    override fun acceptNonSequence(incoming: JsonObject) {
      // A message without a method, or with a method nobody listens to, returns here.
      val (type, listeners) = eventTypes[incoming.get("method")?.asString] ?: return
      // Missing params are read as an empty object.
      val event = type.read(ProtocolResponseReader.INSTANCE, JsonReaderEx((incoming.get("params") ?: JsonObject()).toString()))
      listeners.forEach { it(event) }
    }

    override fun call(response: JsonObject, callback: RequestCallback<JsonObject>) {
      val error = response.getAsJsonObject("error")
      // An "error" member marks a failure; its message goes to onError, or the whole error JSON
      // when it has none.
      if (error == null) callback.onSuccess(response, this) else callback.onError(error.get("message")?.asString ?: error.toString())
    }

    // A missing "result" is read as an empty object before the result class is picked by method
    // name.
    override fun <RESULT> readResult(readMethodName: String, successResponse: JsonObject): RESULT? {
      @Suppress("UNCHECKED_CAST")
      return ProtocolResponseReader.readResult(readMethodName, JsonReaderEx((successResponse.get("result") ?: JsonObject()).toString())) as RESULT?
    }
  }

  companion object {
    /** Connects to a page's WebSocket, as `http://HOST:PORT/json` lists it for each page; the runtime is enabled. */
    fun connect(webSocketDebuggerUrl: String, debugListener: DebugEventListener = EventDispatcher.create(DebugEventListener::class.java).multicaster): Promise<WipVm> {
      val vm = WipVm(debugListener)
      val result = AsyncPromise<WipVm>()
      HttpClient.newHttpClient().newWebSocketBuilder().buildAsync(URI(webSocketDebuggerUrl), object : WebSocket.Listener {
        // A message may arrive in several parts; they are gathered here until the part marked
        // last.
        private val text = StringBuilder()

        override fun onText(webSocket: WebSocket, data: CharSequence, last: Boolean): CompletionStage<*>? {
          text.append(data)
          if (last) {
            // For example, parts with last false then true are joined and parsed as one JSON
            // object, then the buffer is emptied for the next message.
            val message = JsonParser.parseString(text.toString()).asJsonObject
            text.setLength(0)
            vm.commandProcessor.processIncoming(message)
          }
          // Without this request no further messages would be delivered to this listener.
          webSocket.request(1)
          // Returning null lets the WebSocket release the data at once; it was already copied into
          // text.
          return null
        }
      }).whenComplete { webSocket, error ->
        if (error != null) {
          result.setError(error)
        }
        else {
          // Assigned before Runtime.enable is sent, because write uses it.
          vm.webSocket = webSocket
          // The caller gets the VM only after the page accepts Runtime.enable; an error reply
          // rejects the promise instead.
          vm.commandProcessor.send(WipRequest<Any?>("Runtime.enable")).done { result.setResult(vm) }.rejected { result.setError(it) }
        }
      }
      return result
    }
  }
}
