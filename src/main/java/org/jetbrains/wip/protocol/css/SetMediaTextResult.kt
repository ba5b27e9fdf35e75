/*
 * Result returned after setting media text, carrying a CSSMediaValue.
 */
package org.jetbrains.wip.protocol.css

interface SetMediaTextResult {
  fun media(): CSSMediaValue
}
