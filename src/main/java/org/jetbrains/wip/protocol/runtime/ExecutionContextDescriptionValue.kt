/*
 * Describes one execution context: integer id, optional type, origin, name and frame id.
 */
package org.jetbrains.wip.protocol.runtime

interface ExecutionContextDescriptionValue {
    val id: Int

    val type: String?

    fun origin(): String

    fun name(): String

    fun frameId(): String
}
