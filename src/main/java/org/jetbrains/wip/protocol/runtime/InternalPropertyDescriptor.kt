/*
 * A named internal property whose remote value may be absent.
 */
package org.jetbrains.wip.protocol.runtime

interface InternalPropertyDescriptor {

    fun name(): String

    val value: RemoteObjectValue?
}
