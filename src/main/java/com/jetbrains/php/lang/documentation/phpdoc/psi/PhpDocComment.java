package com.jetbrains.php.lang.documentation.phpdoc.psi;

import com.intellij.psi.PsiComment;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

/**
 * A doc comment, `/** ... *&#47;`.
 */
public interface PhpDocComment extends PsiComment, PhpPsiElement {
}
