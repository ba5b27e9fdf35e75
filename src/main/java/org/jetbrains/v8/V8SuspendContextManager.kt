package org.jetbrains.v8

import com.intellij.openapi.util.registry.Registry
import org.chromium.sdk.internal.v8native.protocol.input.FrameObject
import org.jetbrains.concurrency.Promise
import org.jetbrains.debugger.StepAction
import org.jetbrains.rpc.LOG
import org.jetbrains.v8.protocol.BacktraceMessage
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

class V8SuspendContextManager(private val vm: V8Vm) {
  internal val callFramePromiseManager = V8SuspendContextCallFramePromiseManager()

  /** The context of the current pause, null while the VM runs. */
  @Volatile var context: V8SuspendContext? = null
    private set

  /** Reads the top frame of the pause, then tells the debug listener. */
  fun suspended() {
    val context = V8SuspendContext(vm)
    vm.commandProcessor.send(BacktraceMessage(0, 1)).thenAsync { backtrace ->
      val frameInfo = backtrace.frames()[0]
      vm.scriptManager.getOrLoadScript(getScriptId(frameInfo)).then {
        context.topFrame = createFrame(frameInfo, context, it as V8Script?)
        this.context = context
        vm.debugListener.suspended(context)
      }
    }
  }

  fun continueVm(stepAction: StepAction, stepCount: Int = 1): Promise<*> {
    context?.valueManager?.markObsolete()
    context = null
    // typed Any?: the reply has no result, and a handler of a Unit value would be given null
    val sent: Promise<Any?> = vm.commandProcessor.send(ContinueMessage(stepAction, stepCount))
    return sent.done { vm.debugListener.resumed() }
  }

  /** After a live change modified the stack, the pause is read again. */
  fun startRebuildCurrentContext() {
    context?.valueManager?.markObsolete()
    suspended()
  }

  companion object {
    val stepActionToV8 = mapOf(StepAction.IN to "in", StepAction.OVER to "next", StepAction.OUT to "out")

    fun getScriptId(frameInfo: FrameObject) = frameInfo.func().scriptId()

    fun createFrame(frameInfo: FrameObject, context: V8SuspendContext, script: V8Script?) =
      V8CallFrame(frameInfo.index(), frameInfo.line(), frameInfo.column(), frameInfo.func().name().orEmpty().ifEmpty { frameInfo.func().inferredName() }, frameInfo.scopes(), context, script)
  }
}
