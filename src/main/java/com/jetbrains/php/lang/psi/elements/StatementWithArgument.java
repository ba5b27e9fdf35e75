/*
 * Adds no members to Statement; it only names this statement kind.
 */
package com.jetbrains.php.lang.psi.elements;

public interface StatementWithArgument extends Statement {
}
