/*
 * Custom preview data: header text, body flag, formatter id and an optional config id.
 */
package org.jetbrains.wip.protocol.runtime

interface CustomPreviewValue {

    fun header(): String

    val hasBody: Boolean

    fun formatterObjectId(): String

    val configObjectId: String?
}
