// Stands in for the host IDE's command processor: numbers each request, keeps its callback until the
// reply with that number comes, and reads the reply into the request's result.
package org.jetbrains.rpc

import org.jetbrains.jsonProtocol.Request
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * The callback is stored before write, so a reply cannot outrun it, and it is removed and rejected
 * when write returns false; replies without a sequence go to acceptNonSequence, and closed rejects
 * all waiting.
 */
abstract class CommandProcessor<INCOMING, INCOMING_WITH_SEQ, SUCCESS> : CommandSenderBase<SUCCESS>() {
  private val currentSequence = AtomicInteger()
  private val callbacks = ConcurrentHashMap<Int, RequestCallback<SUCCESS>>()

  val messageManager = this

  abstract fun write(message: Request<*>): Boolean

  abstract fun readIfHasSequence(incoming: INCOMING): INCOMING_WITH_SEQ?

  abstract fun getSequence(incomingWithSeq: INCOMING_WITH_SEQ, incoming: INCOMING): Int

  abstract fun acceptNonSequence(incoming: INCOMING)

  abstract fun call(response: INCOMING_WITH_SEQ, callback: RequestCallback<SUCCESS>)

  abstract fun <RESULT> readResult(readMethodName: String, successResponse: SUCCESS): RESULT?

  override fun <RESULT> doSend(message: Request<RESULT>, callback: RequestPromise<SUCCESS, RESULT>) {
    val sequence = currentSequence.incrementAndGet()
    message.finalize(sequence)
    callbacks[sequence] = object : RequestCallback<SUCCESS> {
      override fun onSuccess(response: SUCCESS?, resultReader: Any?) {
        try {
          callback.setResult(if (response == null) null else readResult<RESULT>(message.methodName, response))
        }
        catch (e: Throwable) {
          callback.setError(e)
        }
      }

      override fun onError(error: String) = callback.onError(error)
    }
    if (!write(message)) {
      callbacks.remove(sequence)
      reject(callback)
    }
  }

  fun processIncoming(incoming: INCOMING) {
    val withSequence = readIfHasSequence(incoming)
    if (withSequence == null) {
      acceptNonSequence(incoming)
    }
    else {
      callbacks.remove(getSequence(withSequence, incoming))?.let { call(withSequence, it) }
    }
  }

  /** Rejects every request that waits for its reply. */
  fun closed() {
    callbacks.keys.toList().forEach { key -> callbacks.remove(key)?.let { reject(it) } }
  }
}
