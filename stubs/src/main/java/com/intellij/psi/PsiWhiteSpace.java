// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.psi;

public interface PsiWhiteSpace extends PsiElement {
}
