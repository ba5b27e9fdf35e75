/*
 * Loads the call frames of a V8 pause that lie below the already known top frame, using the
 * GetFrames request when the VM reports JB debugger support and a plain backtrace otherwise. Both
 * paths fill an array whose slot 0 holds the context's top frame and whose slot k holds the frame
 * with index k. Frames whose script is already known are created at once. The others wait until
 * their script ids are resolved in one batch, after which the empty slots are filled. The
 * nativeScripts map is shared by all loads, so a script id that stayed unresolved is not requested
 * again.
 */
package org.jetbrains.v8

import com.intellij.util.Function
import com.intellij.util.containers.ContainerUtil
import gnu.trove.TIntHashSet
import org.chromium.sdk.internal.v8native.protocol.input.BacktraceCommandBody
import org.jetbrains.concurrency.AsyncFunction
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.PromiseManager
import org.jetbrains.concurrency.resolvedPromise
import org.jetbrains.v8.protocol.BacktraceMessage
import org.jetbrains.v8.protocol.GetFrames
import org.jetbrains.v8.protocol.GetFramesResult

internal class V8SuspendContextCallFramePromiseManager : PromiseManager<V8SuspendContext, Array<V8CallFrame>>(V8SuspendContext::class.java) {
  /**
   * Script ids that were still unknown after a resolve; later loads create their frames with a
   * null script instead of resolving again.
   */
  val nativeScripts = ContainerUtil.createConcurrentIntObjectMap<Boolean>()

  override fun load(context: V8SuspendContext) = if ((context.valueManager.vm as V8Vm).hasJbDebuggerSupport) loadJb(context) else loadV8(context)

  private fun loadV8(context: V8SuspendContext) = (context.valueManager.vm as V8Vm)
    .commandProcessor
    .send(BacktraceMessage(1, -1))
    .thenAsync(AsyncFunction<BacktraceCommandBody, Array<V8CallFrame>> {
      val frames = it.frames()

      val valueManager = context.valueManager
      // Handles in the refs of the backtrace response are registered before any frame is built;
      // `!!` throws if that response carries no refs.
      for (handle in (valueManager.vm as V8Vm).commandProcessor.lastSuccessResponse().base.refs()!!) {
        valueManager.addHandleFromRefs(handle)
      }

      val scriptManager = (valueManager.vm as V8Vm).scriptManager
      // slot 0 is the top frame, the backtrace frames follow
      val v8CallFrames = arrayOfNulls<V8CallFrame>(frames.size + 1)
      v8CallFrames[0] = context.topFrame
      var unresolvedScriptIds: TIntHashSet? = null
      for (frameInfo in frames) {
        val scriptId = V8SuspendContextManager.getScriptId(frameInfo)
        val script = scriptManager.findScript(scriptId)
        // An id already in nativeScripts falls through and gets a frame with a null script instead
        // of being deferred.
        if (script == null && !nativeScripts.containsKey(scriptId)) {
          if (unresolvedScriptIds == null) {
            unresolvedScriptIds = TIntHashSet()
          }
          unresolvedScriptIds.add(scriptId)
          continue
        }

        // The retry loop below takes the frame for slot i from list position i - 1, so it relies
        // on the frame at position k having index k + 1.
        val index = frameInfo.index()
        v8CallFrames[index] = V8SuspendContextManager.createFrame(frameInfo, context, script)
      }

      if (unresolvedScriptIds == null) {
        resolvedPromise(v8CallFrames as Array<V8CallFrame>)
      }
      else {
        // frames left empty are created once their scripts are resolved
        (valueManager.vm as V8Vm).scriptManager.resolveScripts(unresolvedScriptIds)
          .then(Function<Void?, Array<V8CallFrame>> {
            // Example: with 3 frames the array has 4 slots; if only the frame with index 2 was
            // deferred, slot 2 is null and is rebuilt from frames[1]. If its script is still
            // missing, its id is marked native and the frame gets a null script.
            for (i in 1..v8CallFrames.size - 1) {
              if (v8CallFrames[i] == null) {
                val frameInfo = frames[i - 1]
                val scriptId = V8SuspendContextManager.getScriptId(frameInfo)
                val script = scriptManager.findScript(scriptId)
                if (script == null) {
                  nativeScripts.put(scriptId, true)
                }
                v8CallFrames[i] = V8SuspendContextManager.createFrame(frameInfo, context, script)
              }
            }
            v8CallFrames as Array<V8CallFrame>
          })
      }
    })

  private fun loadJb(context: V8SuspendContext): Promise<Array<V8CallFrame>> = (context.valueManager.vm as V8Vm).commandProcessor
    .send(GetFrames(1))
    .thenAsync(AsyncFunction<GetFramesResult, Array<V8CallFrame>> {
      // Objects sent with the reply are stored before the frames that may refer to them are built.
      context.valueManager.store(it.objects)

      val frameDescriptors = it.frames()
      // slot 0 is the top frame, the described frames follow
      val frames = arrayOfNulls<V8CallFrame>(frameDescriptors.size + 1)
      frames[0] = context.topFrame
      var unresolvedScriptIds: TIntHashSet? = null
      for (frameDescriptor in frameDescriptors) {
        val scriptId = frameDescriptor.scriptId
        val script = (context.valueManager.vm as V8Vm).scriptManager.findScript(scriptId)
        if (script == null && !nativeScripts.containsKey(scriptId)) {
          if (unresolvedScriptIds == null) {
            unresolvedScriptIds = TIntHashSet()
          }
          unresolvedScriptIds.add(scriptId)
          continue
        }

        frames[frameDescriptor.index] = V8CallFrame(frameDescriptor, context, script)
      }

      if (unresolvedScriptIds == null) {
        resolvedPromise(frames as Array<V8CallFrame>)
      }
      else {
        // frames left empty are created once their scripts are resolved
        (context.valueManager.vm as V8Vm).scriptManager.resolveScripts(unresolvedScriptIds)
          .then(Function<Void?, Array<V8CallFrame>> {
            // Same retry as in loadV8: only the null slots are rebuilt, and ids that still have no
            // script are recorded in nativeScripts.
            for (i in 1..frames.size - 1) {
              if (frames[i] == null) {
                val frameDescriptor = frameDescriptors[i - 1]
                val scriptId = frameDescriptor.scriptId
                val script = (context.valueManager.vm as V8Vm).scriptManager.findScript(scriptId)
                if (script == null) {
                  nativeScripts.put(scriptId, true)
                }
                frames[i] = V8CallFrame(frameDescriptor, context, script)
              }
            }
            frames as Array<V8CallFrame>
          })
      }
    })
}
