/*
 * Script run result: a remote-object value and optional exception details.
 */
package org.jetbrains.wip.protocol.debugger

import org.jetbrains.wip.protocol.runtime.RemoteObjectValue

interface RunScriptResult {
  fun result(): RemoteObjectValue

  fun getExceptionDetails(): ExceptionDetailsValue?
}
