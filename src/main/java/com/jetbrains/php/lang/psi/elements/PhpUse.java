/*
 * Represents one entry of a use statement as a named, stub-based element, exposing its original
 * text, target reference, optional alias and what kind of import it is.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.stubs.NamedStub;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PhpUse extends PhpNamedElement, StubBasedPsiElement<NamedStub> {

  /**
   * Matches only PhpUse instances and returns false for null.
   */
  static final Condition<PsiElement> INSTANCEOF = new Condition<PsiElement>() {
    @Override
    public boolean value(PsiElement use) {
      return use instanceof PhpUse;
    }
  };

  /**
   * Never null, unlike the target reference and alias below.
   */
  @NotNull
  public String getOriginal();

  /**
   * May be null, so callers need a null check before resolving through it.
   */
  @Nullable
  public PhpReference getTargetReference();

  /**
   * Nullable, so callers must handle the case where no alias is returned.
   */
  @Nullable
  public String getAliasName();

  /**
   * The following flags each report one import kind.
   */
  public boolean isTraitImport();

  public boolean isOfClass();

  public boolean isOfConst();

  public boolean isOfFunction();
}
