package org.jetbrains.wip.protocol.css

import org.jetbrains.wip.protocol.dom.PseudoType

/**
 * CSS rule collection for a single pseudo style.
 */
interface PseudoElementMatchesValue {
  /**
   * Matches of CSS rules applicable to the pseudo style.
   */
  fun matches(): List<RuleMatchValue?>

  /**
   * Pseudo element type.
   */
  fun pseudoType(): PseudoType
}
