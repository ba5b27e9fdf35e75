/*
 * Reads a CSS rule. Its selectors, origin and style are required, while the sheet id and media may
 * be null.
 */
package org.jetbrains.wip.protocol.css

public interface CSSRuleValue {
  public val styleSheetId: String?

  public fun selectorList(): SelectorListValue

  public fun origin(): StyleSheetOrigin

  public fun style(): CSSStyleValue

  public val media: List<CSSMediaValue>?
}
