/*
 * Evaluation reply: the resulting remote object, a thrown flag and optional exception details.
 */
package org.jetbrains.wip.protocol.runtime

import org.jetbrains.wip.protocol.debugger.ExceptionDetailsValue

interface EvaluateResult {

    fun result(): RemoteObjectValue

    val wasThrown: Boolean

    val exceptionDetails: ExceptionDetailsValue?
}
