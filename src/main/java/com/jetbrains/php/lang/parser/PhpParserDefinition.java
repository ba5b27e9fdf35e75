/*
 * Builds the tree by scanning the text directly, with no lexer. After the opening tag, each pass
 * looks at the character at offset, makes one node that ends at end, and restarts there, so the
 * nodes cover the group with no gaps. The white-space and comment checks come before the catch-all
 * branch, and that order decides what counts as leading comments.
 */
package com.jetbrains.php.lang.parser;

import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.PsiCommentImpl;
import com.intellij.psi.impl.PsiFileBase;
import com.intellij.psi.impl.PsiTreeElement;
import com.intellij.psi.impl.PsiWhiteSpaceImpl;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

/**
 * Parses the head of a PHP file: a file that begins with `<?php` is one group holding the opening
 * tag, then the white space, doc comments, C-style and line comments after it, then the code that
 * follows as one element. Any other file is one HTML element.
 */
public class PhpParserDefinition implements ParserDefinition {
  private static final IElementType FILE = new IElementType("PHP_FILE");
  private static final IElementType GROUP_STATEMENT = new IElementType("GROUP_STATEMENT");
  private static final IElementType CODE = new IElementType("CODE");
  private static final String OPENING_TAG = "<?php";

  @Override
  public PsiFile createFile(Project project, VirtualFile file, String text) {
    PhpFileImpl phpFile = new PhpFileImpl(project, file, text);
    // The test is case-sensitive and anchored at 0, so text that starts with <?PHP, a blank line
    // or a byte order mark becomes one HTML element.
    if (!text.startsWith(OPENING_TAG)) {
      phpFile.addChild(new PhpPsiElementImpl(PhpTokenTypes.HTML, 0, text.length()));
      return phpFile;
    }
    PsiTreeElement group = phpFile.addChild(new PhpPsiElementImpl(GROUP_STATEMENT, 0, text.length()));
    group.addChild(new PsiTreeElement(PhpTokenTypes.PHP_OPENING_TAG, 0, OPENING_TAG.length()));
    int offset = OPENING_TAG.length();
    while (offset < text.length()) {
      int end;
      if (Character.isWhitespace(text.charAt(offset))) {
        end = offset;
        while (end < text.length() && Character.isWhitespace(text.charAt(end))) end++;
        group.addChild(new PsiWhiteSpaceImpl(offset, end));
      }
      else if (text.startsWith("/*", offset)) {
        int close = text.indexOf("*/", offset + 2);
        end = close < 0 ? text.length() : close + 2;
        boolean doc = text.startsWith("/**", offset) && end - offset > 4;
        group.addChild(doc ? new PhpDocCommentImpl(offset, end) : new PsiCommentImpl(PhpTokenTypes.C_STYLE_COMMENT, offset, end));
      }
      else if (text.startsWith("//", offset) || text.charAt(offset) == '#') {
        int lineEnd = text.indexOf('\n', offset);
        // The newline is left out, so the next pass takes it as white space.
        end = lineEnd < 0 ? text.length() : lineEnd;
        group.addChild(new PsiCommentImpl(PhpTokenTypes.LINE_COMMENT, offset, end));
      }
      else {
        // Everything left, later comments included, becomes one CODE node, and that ends the loop.
        end = text.length();
        group.addChild(new PhpPsiElementImpl(CODE, offset, end));
      }
      offset = end;
    }
    return phpFile;
  }

  private static class PhpFileImpl extends PsiFileBase implements PhpFile {
    PhpFileImpl(Project project, VirtualFile file, String text) {
      super(FILE, project, file, text);
    }

    @Override
    public PhpPsiElement getFirstPsiChild() {
      for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
        if (child instanceof PhpPsiElement) return (PhpPsiElement)child;
      }
      return null;
    }
  }

  private static class PhpPsiElementImpl extends PsiTreeElement implements PhpPsiElement {
    PhpPsiElementImpl(IElementType type, int startOffset, int endOffset) {
      super(type, startOffset, endOffset);
    }
  }

  /**
   * Extending PhpPsiElementImpl makes doc comments PHP elements, while C-style and line comments
   * are plain PsiCommentImpl nodes.
   */
  private static class PhpDocCommentImpl extends PhpPsiElementImpl implements PhpDocComment {
    PhpDocCommentImpl(int startOffset, int endOffset) {
      super(PhpTokenTypes.DOC_COMMENT, startOffset, endOffset);
    }
  }
}
