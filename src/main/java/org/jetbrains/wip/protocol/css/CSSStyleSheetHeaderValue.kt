package org.jetbrains.wip.protocol.css

/** A style sheet of the page. */
interface CSSStyleSheetHeaderValue {
  fun styleSheetId(): String

  fun origin(): StyleSheetOrigin
}
