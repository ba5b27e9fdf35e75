package com.jetbrains.php.lang.psi.elements;

/**
 * Combines a statement that carries an argument with an expression type.
 */
public interface PhpYield extends StatementWithArgument, PhpExpression {
}
