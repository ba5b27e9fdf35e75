// Stands in for the host IDE's registry of settings: a key is read from the system properties.
package com.intellij.openapi.util.registry

object Registry {
  fun `is`(key: String, defaultValue: Boolean) = System.getProperty(key)?.toBoolean() ?: defaultValue
}
