/*
 * Checks each PSI interface's INSTANCEOF condition: it must accept an element of that interface
 * and reject a Statement element and null. Elements are dynamic proxies that implement only the
 * one interface given, so the outcome rests on the type alone.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InstanceofFiltersTest {
  private static PsiElement element(Class<?> type) {
    // Every call on the proxy returns null, which is enough because the conditions test only the
    // type.
    return (PsiElement)Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> null);
  }

  @Test
  public void eachFilterAcceptsOnlyItsOwnType() {
    Map<Class<?>, Condition<PsiElement>> filters = new LinkedHashMap<>();
    filters.put(Else.class, Else.INSTANCEOF);
    filters.put(ElseIf.class, ElseIf.INSTANCEOF);
    filters.put(PhpUse.class, PhpUse.INSTANCEOF);
    filters.put(Declare.class, Declare.INSTANCEOF);
    filters.put(TernaryExpression.class, TernaryExpression.INSTANCEOF);
    filters.put(While.class, While.INSTANCEOF);
    filters.put(MultiassignmentExpression.class, MultiassignmentExpression.INSTANCEOF);
    filters.put(DoWhile.class, DoWhile.INSTANCEOF);
    filters.put(PhpModifierList.class, PhpModifierList.INSTANCEOF);
    filters.put(PhpUseList.class, PhpUseList.INSTANCEOF);
    filters.put(For.class, For.INSTANCEOF);
    // Implements Statement only, so it belongs to none of the filtered interfaces.
    PsiElement other = element(Statement.class);
    for (Map.Entry<Class<?>, Condition<PsiElement>> entry : filters.entrySet()) {
      String name = entry.getKey().getSimpleName();
      assertTrue(name, entry.getValue().value(element(entry.getKey())));
      // The simple class name labels each assertion, so a failure names the condition that broke.
      assertFalse(name, entry.getValue().value(other));
      assertFalse(name, entry.getValue().value(null));
    }
  }
}
