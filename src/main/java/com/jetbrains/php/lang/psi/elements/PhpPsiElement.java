/*
 * Root of the PHP element interfaces: all the others extend it, either directly or through a
 * parent.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.psi.PsiElement;

public interface PhpPsiElement extends PsiElement {
}
