/*
 * Turns V8 debugger event messages into calls on the VM's script manager and suspend context
 * manager. Compiled scripts are filtered before they are registered: placeholder, context-less,
 * native or invalid ones are dropped with a debug log line.
 */
package org.jetbrains.v8

import org.jetbrains.debugger.Script
import org.jetbrains.rpc.LOG
import org.jetbrains.v8.protocol.IncomingMessage
import org.jetbrains.v8.protocol.PROTOCOL_READER
import org.jetbrains.v8.protocol.ScriptHandle
import org.jetbrains.v8.protocol.getScriptType
import org.jetbrains.v8.protocol.validScript

/**
 * Returns null when the script's source starts with the void placeholder, it has no context, or
 * its type is native, or when validScript finds no handle for it in the message refs.
 */
private fun getScriptToAdd(event: IncomingMessage): ScriptHandle? {
  val script = PROTOCOL_READER.readAfterCompile(event.body()!!).script()
  if ("javascript:void(0);" == script.getSourceStart() ||
      script.context == null ||
      getScriptType(script.getScriptType()) == Script.Type.NATIVE) {
    LOG.debug("script ${script.id} skipped")
    return null
  }

  val handle = script.validScript(event.refs())
  if (handle == null) {
    LOG.debug("script ${script.id} skipped, not valid")
  }

  return handle
}

/**
 * Hands V8's events on: compiled and collected scripts to the script manager, a break or an exception to
 * the suspend context manager.
 */
class EventMap(private val vm: V8Vm) {
  fun handleResponseWithHandler(event: IncomingMessage) {
    // Unlisted event names match no branch and are ignored; a scriptCollected body is read with
    // the afterCompile reader only to take the script id.
    when (event.event()) {
      "afterCompile" -> getScriptToAdd(event)?.let { vm.scriptManager.addScript(it, event.refs()) }
      "scriptCollected" -> vm.scriptManager.scriptCollected(PROTOCOL_READER.readAfterCompile(event.body()!!).script().id)
      "break", "exception" -> vm.suspendContextManager.suspended()
    }
  }
}
