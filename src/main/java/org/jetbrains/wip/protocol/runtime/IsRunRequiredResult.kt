/*
 * Reply carrying a single boolean result flag.
 */
package org.jetbrains.wip.protocol.runtime

interface IsRunRequiredResult {
    val result: Boolean
}
