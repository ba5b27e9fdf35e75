/*
 * Read-only view of one navigation entry: numeric id, URL and title.
 */
package org.jetbrains.wip.protocol.page

interface NavigationEntryValue {
  val id: Int

  fun url(): String

  fun title(): String
}
