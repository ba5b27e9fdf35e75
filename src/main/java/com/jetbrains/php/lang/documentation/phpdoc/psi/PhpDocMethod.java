/*
 * Marks a method declared inside a PHP doc comment as both a PSI element and a method.
 */
package com.jetbrains.php.lang.documentation.phpdoc.psi;

import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

public interface PhpDocMethod extends PhpPsiElement, Method {
    /**
     * Shared zero-length array that callers can return instead of allocating an empty one.
     */
    public static final PhpDocMethod[] EMPTY_ARRAY = new PhpDocMethod[0];
}
