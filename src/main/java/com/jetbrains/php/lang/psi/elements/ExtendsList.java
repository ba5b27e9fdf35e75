/*
 * Exposes the class references listed in an extends clause, either as a list or as a single
 * reference.
 */
package com.jetbrains.php.lang.psi.elements;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ExtendsList extends PhpPsiElement {

	/**
	 * Never null, so callers can iterate it without a null check.
	 */
	@NotNull
	public List<ClassReference> getReferenceElements();

	/**
	 * May be null, so callers must check before dereferencing.
	 */
	@Nullable
	public ClassReference getReferenceElement();
}
