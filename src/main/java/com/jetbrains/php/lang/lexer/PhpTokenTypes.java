/*
 * Shared element types, one instance each, created when the interface is initialized;
 * PhpParserDefinition tags its nodes with them.
 */
package com.jetbrains.php.lang.lexer;

import com.intellij.psi.tree.IElementType;

public interface PhpTokenTypes {
  IElementType PHP_OPENING_TAG = new IElementType("PHP_OPENING_TAG");
  IElementType DOC_COMMENT = new IElementType("DOC_COMMENT");
  IElementType C_STYLE_COMMENT = new IElementType("C_STYLE_COMMENT");
  IElementType LINE_COMMENT = new IElementType("LINE_COMMENT");
  IElementType HTML = new IElementType("HTML");
}
