/*
 * Connects a byte writer and V8's JSON protocol to the inherited command processor. Outgoing
 * requests go straight to the writer as their buffer. Incoming JSON is parsed into an
 * IncomingMessage and handed to the inherited message manager. The overrides below tell it which
 * messages answer requests, how to deliver a reply to its callback, and how to parse a success
 * body by method name. Unanswered messages are events for the event map.
 */
package org.jetbrains.v8

import io.netty.buffer.ByteBuf
import org.chromium.sdk.internal.v8native.protocol.input.CommandResponse
import org.jetbrains.concurrency.createError
import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.Request
import org.jetbrains.rpc.CommandProcessor
import org.jetbrains.rpc.LOG
import org.jetbrains.rpc.RequestCallback
import org.jetbrains.v8.protocol.IncomingMessage
import org.jetbrains.v8.protocol.PROTOCOL_READER

internal class V8CommandProcessor(private val writer: (ByteBuf) -> Boolean, private val eventMap: EventMap) :
  CommandProcessor<IncomingMessage, CommandResponse, CommandResponse>() {
  /**
   * Set only in call, on a success reply, just before the callback runs, so the callback can read
   * its own response here.
   */
  private var lastSuccessResponse: CommandResponse? = null

  override fun write(message: Request<*>) = writer(message.buffer)

  fun processIncomingJson(reader: JsonReaderEx) {
    messageManager.processIncoming(PROTOCOL_READER.readIncomingMessage(reader))
  }

  /**
   * The last success response: a handler reads it while the callback runs, or, attached after the reply
   * came (writes go out at once), just after. It throws before any reply.
   */
  fun lastSuccessResponse(): CommandResponse = lastSuccessResponse ?: throw IllegalStateException()

  /**
   * A request sequence of -1 marks a message that answers no request; it returns null here and is
   * treated as non-sequenced.
   */
  override fun readIfHasSequence(incoming: IncomingMessage) = if (incoming.requestSeq() == -1) null else incoming.asResponse()

  override fun getSequence(incomingWithSeq: CommandResponse, incoming: IncomingMessage) = incoming.requestSeq()

  override fun acceptNonSequence(incoming: IncomingMessage) {
    // A non-sequenced message with no event name is logged as an error instead of dispatched.
    if (incoming.event() == null) {
      LOG.error(incoming.message())
    }
    else {
      eventMap.handleResponseWithHandler(incoming)
    }
  }

  override fun call(response: CommandResponse, callback: RequestCallback<CommandResponse>) {
    if (response.success()) {
      lastSuccessResponse = response
      callback.onSuccess(response, this)
    }
    else {
      // The error carries the reply's message, or a fixed text when the reply has none.
      callback.onError(createError(response.base.message() ?: "Internal messaging error", true))
    }
  }

  override fun <RESULT> readResult(readMethodName: String, successResponse: CommandResponse): RESULT? {
    // A success reply with no body yields null rather than a parsed result.
    val reader = successResponse.base.body()
    @Suppress("UNCHECKED_CAST")
    return if (reader == null) null else PROTOCOL_READER.readResult(readMethodName, reader) as RESULT
  }
}
