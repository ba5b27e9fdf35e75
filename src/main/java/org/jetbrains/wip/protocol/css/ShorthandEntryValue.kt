package org.jetbrains.wip.protocol.css

/**
 * CSS shorthand entry data.
 */
interface ShorthandEntryValue {
  /**
   * Shorthand name.
   */
  fun name(): String

  /**
   * Whether the shorthand is important.
   */
  val important: Boolean

  /**
   * Shorthand value text.
   */
  fun value(): String
}
