/*
 * All four callbacks do nothing, so a subclass that leaves one alone silently drops that event.
 */
package com.jetbrains.firefox

import com.jetbrains.firefox.rdp.Source
import com.jetbrains.firefox.rdp.ThreadInterrupted

/**
 * Hears the debugger server's events; override those of interest.
 */
internal open class FirefoxListener : FirefoxCommandProcessor.IFirefoxListener {
  override fun tabDetached(actor: String) {
  }

  override fun paused(event: ThreadInterrupted) {
  }

  override fun frameUpdated(actor: String, destroyAll: Boolean) {
  }

  override fun scriptAdded(script: Source) {
  }
}
