// Stands in for the host IDE's promises: a promise over a CompletableFuture; handlers run in the
// thread that settles it.
package org.jetbrains.concurrency

import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionException
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

interface Promise<T> {
  fun done(handler: (T) -> Unit): Promise<T>

  fun rejected(handler: (Throwable) -> Unit): Promise<T>

  fun <R> then(handler: (T) -> R): Promise<R>

  /** The result, waiting at most the timeout; a rejected promise throws its error. */
  fun blockingGet(timeout: Int, unit: TimeUnit = TimeUnit.MILLISECONDS): T?
}

/** A promise rejected with a message only. */
class MessageError(message: String) : RuntimeException(message)

fun createError(message: String) = MessageError(message)

open class AsyncPromise<T> : Promise<T> {
  private val future = CompletableFuture<T>()

  fun setResult(result: T?) {
    @Suppress("UNCHECKED_CAST")
    future.complete(result as T)
  }

  fun setError(error: Throwable) = future.completeExceptionally(error)

  fun setError(error: String) = setError(createError(error))

  val isDone get() = future.isDone

  override fun done(handler: (T) -> Unit) = apply { future.thenAccept { handler(it) } }

  override fun rejected(handler: (Throwable) -> Unit) = apply {
    future.whenComplete { _, error -> if (error != null) handler(unwrap(error)) }
  }

  override fun <R> then(handler: (T) -> R): Promise<R> {
    val promise = AsyncPromise<R>()
    future.whenComplete { value, error ->
      if (error != null) promise.setError(unwrap(error))
      else try {
        promise.setResult(handler(value))
      }
      catch (e: Throwable) {
        promise.setError(e)
      }
    }
    return promise
  }

  override fun blockingGet(timeout: Int, unit: TimeUnit): T? = try {
    future.get(timeout.toLong(), unit)
  }
  catch (e: ExecutionException) {
    throw e.cause!!
  }

  private fun unwrap(error: Throwable) = if (error is CompletionException) error.cause!! else error
}

fun <T> resolvedPromise(value: T): Promise<T> = AsyncPromise<T>().apply { setResult(value) }
