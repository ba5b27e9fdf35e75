// Stands in for the host IDE's promises: a promise over a CompletableFuture; handlers run in the
// thread that settles it.
package org.jetbrains.concurrency

import com.intellij.util.Consumer
import com.intellij.util.Function
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionException
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

interface Promise<out T> {
  fun done(handler: (T) -> Unit): Promise<T>

  fun done(consumer: Consumer<in T>) = done { consumer.consume(it) }

  fun rejected(handler: (Throwable) -> Unit): Promise<T>

  fun <R> then(handler: (T) -> R): Promise<R>

  fun <R> then(function: Function<in T, out R>) = then { function.`fun`(it) }

  fun <R> thenAsync(handler: (T) -> Promise<R>): Promise<R>

  fun <R> thenAsync(function: AsyncFunction<in T, R>) = thenAsync { function.`fun`(it) }

  /** The result, waiting at most the timeout; a rejected promise throws its error. */
  fun blockingGet(timeout: Int, unit: TimeUnit = TimeUnit.MILLISECONDS): T?

  companion object {
    val REJECTED: Promise<Any?> = AsyncPromise<Any?>().apply { setError("rejected") }

    fun <T> resolve(value: T) = resolvedPromise(value)
  }
}

fun interface AsyncFunction<PARAM, RESULT> {
  fun `fun`(param: PARAM): Promise<RESULT>
}

/** An async function of a value node. */
abstract class ValueNodeAsyncFunction<PARAM>(@Suppress("UNUSED_PARAMETER") node: Obsolescent) : AsyncFunction<PARAM, Any?>

private fun obsoleteError() = createError("Obsolete")

fun <T, R> Promise<T>.then(node: Obsolescent, handler: (T) -> R) = then { if (node.isObsolete()) throw obsoleteError() else handler(it) }

fun <T, R> Promise<T>.thenAsync(node: Obsolescent, handler: (T) -> Promise<R>) = thenAsync { if (node.isObsolete()) throw obsoleteError() else handler(it) }

fun <T> Promise<T>.thenAsyncAccept(handler: (T) -> Promise<*>): Promise<*> = thenAsync(handler)

/** A promise rejected with a message only. */
class MessageError(message: String) : RuntimeException(message)

fun createError(message: String, @Suppress("UNUSED_PARAMETER") stackless: Boolean = true) = MessageError(message)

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

  override fun <R> thenAsync(handler: (T) -> Promise<R>): Promise<R> {
    val promise = AsyncPromise<R>()
    then(handler).done { it.done { value -> promise.setResult(value) }.rejected { error -> promise.setError(error) } }.rejected { promise.setError(it) }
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

fun resolvedPromise(): Promise<*> = resolvedPromise(null)
