/*
 * Contract for a PSI element that can report a directive element type.
 */
package com.jetbrains.php.blade.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.Nullable;

public interface BladePsiDirectiveParameter extends PsiElement {

    /**
     * Nullable, so callers must handle a missing type.
     */
    @Nullable
    public IElementType getDirectiveElementType();

}
