/*
 * Adds no members to PhpExpression; it only names this element kind.
 */
package com.jetbrains.php.lang.psi.elements;

public interface AssignmentExpression extends PhpExpression {
}
