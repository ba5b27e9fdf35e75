/*
 * Builds outgoing request objects for the CSS protocol domain, with one factory function per
 * method name. Each function constructs a WipRequest typed by the result it expects back, writes
 * its arguments as named fields in the order given, and returns the request without reading any
 * reply. No function keeps state between calls.
 */
package org.jetbrains.wip.protocol.css

import org.jetbrains.jsonProtocol.writeString
import org.jetbrains.wip.protocol.WipRequest

public fun Enable(): WipRequest<Unit> {
  // No parameters are written, and the type argument is inferred from the declared return type.
  // Unit means no result fields are expected back.
  return WipRequest("CSS.enable")
}

public fun Disable(): WipRequest<Unit> {
  return WipRequest("CSS.disable")
}

public fun GetMatchedStylesForNode(nodeId: Int): WipRequest<GetMatchedStylesForNodeResult> {
  val _m = WipRequest<GetMatchedStylesForNodeResult>("CSS.getMatchedStylesForNode")
  // The integer node id is written with writeInt. The next four functions repeat this single-field
  // pattern under their own method names.
  _m.writeInt("nodeId", nodeId)
  return _m
}

public fun GetInlineStylesForNode(nodeId: Int): WipRequest<GetInlineStylesForNodeResult> {
  val _m = WipRequest<GetInlineStylesForNodeResult>("CSS.getInlineStylesForNode")
  _m.writeInt("nodeId", nodeId)
  return _m
}

public fun GetComputedStyleForNode(nodeId: Int): WipRequest<GetComputedStyleForNodeResult> {
  val _m = WipRequest<GetComputedStyleForNodeResult>("CSS.getComputedStyleForNode")
  _m.writeInt("nodeId", nodeId)
  return _m
}

public fun GetPlatformFontsForNode(nodeId: Int): WipRequest<GetPlatformFontsForNodeResult> {
  val _m = WipRequest<GetPlatformFontsForNodeResult>("CSS.getPlatformFontsForNode")
  _m.writeInt("nodeId", nodeId)
  return _m
}

public fun GetCSSAnimationsForNode(nodeId: Int): WipRequest<GetCSSAnimationsForNodeResult> {
  val _m = WipRequest<GetCSSAnimationsForNodeResult>("CSS.getCSSAnimationsForNode")
  _m.writeInt("nodeId", nodeId)
  return _m
}

public fun GetStyleSheetText(styleSheetId: CharSequence): WipRequest<GetStyleSheetTextResult> {
  val _m = WipRequest<GetStyleSheetTextResult>("CSS.getStyleSheetText")
  // String-like ids go through the imported writeString extension, which is called here with a
  // CharSequence rather than only a String.
  _m.writeString("styleSheetId", styleSheetId)
  return _m
}

public fun SetStyleSheetText(styleSheetId: CharSequence, text: CharSequence): WipRequest<SetStyleSheetTextResult> {
  val _m = WipRequest<SetStyleSheetTextResult>("CSS.setStyleSheetText")
  _m.writeString("styleSheetId", styleSheetId)
  _m.writeString("text", text)
  return _m
}

public fun SetRuleSelector(styleSheetId: CharSequence, range: SourceRange,
    selector: CharSequence): WipRequest<SetRuleSelectorResult> {
  val _m = WipRequest<SetRuleSelectorResult>("CSS.setRuleSelector")
  _m.writeString("styleSheetId", styleSheetId)
  // SourceRange is written as one nested object by writeMessage, not as separate fields.
  // setStyleText and setMediaText below use the same three-field shape: sheet id, range, then
  // text.
  _m.writeMessage("range", range)
  _m.writeString("selector", selector)
  return _m
}

public fun SetStyleText(styleSheetId: CharSequence, range: SourceRange,
    text: CharSequence): WipRequest<SetStyleTextResult> {
  val _m = WipRequest<SetStyleTextResult>("CSS.setStyleText")
  _m.writeString("styleSheetId", styleSheetId)
  _m.writeMessage("range", range)
  _m.writeString("text", text)
  return _m
}

public fun SetMediaText(styleSheetId: CharSequence, range: SourceRange,
    text: CharSequence): WipRequest<SetMediaTextResult> {
  val _m = WipRequest<SetMediaTextResult>("CSS.setMediaText")
  _m.writeString("styleSheetId", styleSheetId)
  _m.writeMessage("range", range)
  _m.writeString("text", text)
  return _m
}

public fun CreateStyleSheet(frameId: CharSequence): WipRequest<CreateStyleSheetResult> {
  val _m = WipRequest<CreateStyleSheetResult>("CSS.createStyleSheet")
  _m.writeString("frameId", frameId)
  return _m
}

public fun AddRule(styleSheetId: CharSequence, ruleText: CharSequence,
    location: SourceRange): WipRequest<AddRuleResult> {
  val _m = WipRequest<AddRuleResult>("CSS.addRule")
  _m.writeString("styleSheetId", styleSheetId)
  _m.writeString("ruleText", ruleText)
  // Here the range is written under the name location, and it comes last, after the rule text.
  _m.writeMessage("location", location)
  return _m
}

public fun ForcePseudoState(nodeId: Int,
    forcedPseudoClasses: List<ForcedPseudoClasses>): WipRequest<Unit> {
  val _m = WipRequest<Unit>("CSS.forcePseudoState")
  _m.writeInt("nodeId", nodeId)
  // The whole list of ForcedPseudoClasses constants is written as one field through writeEnumList.
  _m.writeEnumList("forcedPseudoClasses", forcedPseudoClasses)
  return _m
}

public fun GetMediaQueries(): WipRequest<GetMediaQueriesResult> {
  // No parameters are written, but the result type GetMediaQueriesResult is inferred from the
  // declared return type.
  return WipRequest("CSS.getMediaQueries")
}

public fun SetEffectivePropertyValueForNode(nodeId: Int, propertyName: CharSequence,
    `value`: CharSequence): WipRequest<Unit> {
  val _m = WipRequest<Unit>("CSS.setEffectivePropertyValueForNode")
  _m.writeInt("nodeId", nodeId)
  _m.writeString("propertyName", propertyName)
  _m.writeNullableString("value", `value`)
  return _m
}

public fun GetBackgroundColors(nodeId: Int): WipRequest<GetBackgroundColorsResult> {
  val _m = WipRequest<GetBackgroundColorsResult>("CSS.getBackgroundColors")
  _m.writeInt("nodeId", nodeId)
  return _m
}
