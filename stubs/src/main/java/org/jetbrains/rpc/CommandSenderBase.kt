// Stands in for the host IDE's RPC support: requests, their callbacks and promises, and the base of
// message managers. Only the members this project calls.
package org.jetbrains.rpc

import com.intellij.openapi.diagnostic.Logger
import io.netty.buffer.ByteBuf
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise
import org.jetbrains.jsonProtocol.Request

val LOG = Logger.getInstance("#org.jetbrains.rpc")

interface RequestCallback<SUCCESS> {
  fun onSuccess(response: SUCCESS?, resultReader: Any?)

  fun onError(error: String)

  fun onError(error: Throwable) = onError(error.message ?: error.toString())
}

class RequestPromise<SUCCESS, RESULT>(private val methodName: String?) : AsyncPromise<RESULT>(), RequestCallback<SUCCESS> {
  @Suppress("UNCHECKED_CAST")
  override fun onSuccess(response: SUCCESS?, resultReader: Any?) = setResult(response as RESULT?)

  override fun onError(error: String) {
    setError(error)
  }

  override fun toString() = "request $methodName"
}

fun reject(callback: RequestCallback<*>) = callback.onError("Request rejected: the connection is closed or the request cancelled")

fun requestToByteBuf(request: Request<*>): ByteBuf = request.buffer

interface MessageProcessor {
  fun cancelWaitingRequests()

  fun closed()
}

abstract class CommandSenderBase<SUCCESS> {
  protected abstract fun <RESULT> doSend(message: Request<RESULT>, callback: RequestPromise<SUCCESS, RESULT>)

  fun <RESULT> send(message: Request<RESULT>): Promise<RESULT> {
    val promise = RequestPromise<SUCCESS, RESULT>(message.methodName)
    doSend(message, promise)
    return promise
  }
}

abstract class MessageManagerBase {
  @Volatile private var closed = false

  /** Rejects the callback once the connection is closed; gives whether it did. */
  protected fun rejectIfClosed(callback: RequestCallback<*>): Boolean {
    if (closed) reject(callback)
    return closed
  }

  fun closed() {
    closed = true
  }
}
