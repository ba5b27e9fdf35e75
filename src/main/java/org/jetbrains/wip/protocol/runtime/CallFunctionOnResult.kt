/*
 * Exposes a function call's returned remote object and whether it threw.
 */
package org.jetbrains.wip.protocol.runtime

interface CallFunctionOnResult {

    fun result(): RemoteObjectValue

    val wasThrown: Boolean
}
