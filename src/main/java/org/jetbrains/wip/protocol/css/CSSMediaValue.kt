/*
 * Describes a media rule read from a reply. Text and source must be present, while the URL, range,
 * owning sheet and query list may be null.
 */
package org.jetbrains.wip.protocol.css

public interface CSSMediaValue {
  public fun text(): String

  public fun source(): Source

  public val sourceURL: String?

  public val range: SourceRangeValue?

  public val parentStyleSheetId: String?

  public val mediaList: List<MediaQueryValue>?

  public enum class Source  {
    MEDIA_RULE,
    IMPORT_RULE,
    LINKED_SHEET,
    INLINE_SHEET,
    NO_ENUM_CONST,
    ;
  }
}
