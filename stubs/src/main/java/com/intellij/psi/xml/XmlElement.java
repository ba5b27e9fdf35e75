// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlElement extends PsiElement {
}
