/*
 * Describes a media query: whether it is active, and its expressions.
 */
package org.jetbrains.wip.protocol.css

/**
 * Media query descriptor.
 */
interface MediaQueryValue {
  val active: Boolean

  fun expressions(): List<MediaQueryExpressionValue>
}
