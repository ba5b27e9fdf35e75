// Stands in for the host IDE's class of the same name: a value computed once, on first use.
package com.intellij.openapi.util

abstract class AtomicNotNullLazyValue<T : Any> {
  @Volatile private var computed: T? = null

  protected abstract fun compute(): T

  val value: T
    get() = computed ?: synchronized(this) { computed ?: compute().also { computed = it } }
}
