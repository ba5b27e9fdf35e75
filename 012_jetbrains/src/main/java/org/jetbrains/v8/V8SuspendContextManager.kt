package org.jetbrains.v8

import com.intellij.openapi.util.registry.Registry
import org.jetbrains.debugger.StepAction
import org.jetbrains.rpc.LOG
import org.jetbrains.v8.protocol.V8Request

fun ContinueMessage(stepAction: StepAction, stepCount: Int = 1): V8Request<Unit> {
  if (Registry.`is`("js.debugger.trace.resume", false)) {
    LOG.info(Throwable(stepAction.name))
  }

  val message = V8Request<Unit>("continue")
  // A step action missing from the map sends a plain continue.
  V8SuspendContextManager.stepActionToV8.get(stepAction)?.let {
    message.writeString("stepaction", it)
    // A count of 1 is left out.
    if (stepCount > 1) {
      message.writeInt("stepcount", stepCount)
    }
  }
  return message
}
