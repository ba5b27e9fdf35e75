/*
 * One preview entry pairing an optional key preview with a required value preview.
 */
package org.jetbrains.wip.protocol.runtime

interface EntryPreviewValue {

    val key: ObjectPreviewValue?

    fun value(): ObjectPreviewValue
}
