/*
 * Property listing reply: the property descriptors, plus internal properties and exception
 * details, either of which may be absent.
 */
package org.jetbrains.wip.protocol.runtime

import org.jetbrains.wip.protocol.debugger.ExceptionDetailsValue

interface GetPropertiesResult {

    fun result(): List<PropertyDescriptor>

    val internalProperties: List<InternalPropertyDescriptor>?

    val exceptionDetails: ExceptionDetailsValue?
}
