// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.util

object ObjectUtils {
  fun <T : Any> chooseNotNull(first: T?, second: T?): T = first ?: second!!
}
