// Stands in for the host IDE's function of the same name.
package com.intellij.util.containers

fun <T> Collection<T>?.isNullOrEmpty() = this == null || isEmpty()
