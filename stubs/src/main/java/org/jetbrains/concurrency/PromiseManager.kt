// Stands in for the host IDE's class of the same name: loads a value once per owner and keeps its promise.
package org.jetbrains.concurrency

import java.util.Collections
import java.util.WeakHashMap

abstract class PromiseManager<T, V>(@Suppress("UNUSED_PARAMETER") ownerClass: Class<T>) {
  private val promises = Collections.synchronizedMap(WeakHashMap<T, Promise<V>>())

  abstract fun load(owner: T): Promise<V>

  fun get(owner: T): Promise<V> = promises.getOrPut(owner) { load(owner) }
}
