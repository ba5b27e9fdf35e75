package org.jetbrains.wip.protocol.css

/**
 * Information about amount of glyphs that were rendered with given font.
 */
interface PlatformFontUsageValue {
  fun familyName(): String

  /**
   * A glyph count, but typed as Double; convert before any integer use.
   */
  val glyphCount: Double
}
