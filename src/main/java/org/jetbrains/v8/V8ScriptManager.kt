/*
 * Keeps a concurrent map from numeric script id to V8Script for one V8Vm. The map is filled from
 * script handles or descriptors returned by the command processor, and emptied by scriptCollected
 * or reset. Lookups by id, function, call frame or URL read that map, and getOrLoadScript and
 * resolveScripts send requests to fill it when an id is missing. Source text is fetched on demand
 * by loadScriptSource, and a committed live edit sets the stored source to null.
 */
package org.jetbrains.v8

import com.intellij.util.Url
import com.intellij.util.Urls
import com.intellij.util.containers.ContainerUtil
import gnu.trove.TIntHashSet
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.resolvedPromise
import org.jetbrains.debugger.CallFrame
import org.jetbrains.debugger.Script
import org.jetbrains.debugger.ScriptManagerBase
import org.jetbrains.debugger.StepAction
import org.jetbrains.debugger.values.FunctionValue
import org.jetbrains.v8.liveEditProtocol.HotSwapScriptManager
import org.jetbrains.v8.liveEditProtocol.ScriptLiveChangeResult
import org.jetbrains.v8.protocol.ChangeLiveMessage
import org.jetbrains.v8.protocol.GetScripts
import org.jetbrains.v8.protocol.ScriptDescriptor
import org.jetbrains.v8.protocol.ScriptHandle
import org.jetbrains.v8.protocol.ScriptsMessage
import org.jetbrains.v8.protocol.SomeHandle
import org.jetbrains.v8.protocol.scriptType
import org.jetbrains.v8.protocol.validScript
import org.jetbrains.v8.value.FunctionReference
import org.jetbrains.v8.value.V8Function

class V8ScriptManager(private val vm: V8Vm) : ScriptManagerBase<V8Script>(), HotSwapScriptManager {
  /**
   * putIfAbsent on this map decides which caller's V8Script is kept when two callers create the
   * same id.
   */
  private val idToScript = ContainerUtil.createConcurrentIntObjectMap<V8Script>()

  override fun loadScriptSource(script: V8Script): Promise<String> {
    // Asks for one script by id with its source included; an empty reply means the id matched
    // nothing, and the handler throws instead of returning text.
    return vm.commandProcessor.send(ScriptsMessage(includeSource = true, types = 12, id = script.id)).then {
      if (it.isEmpty()) {
        throw RuntimeException("The script did not arrive (bad id?)")
      }
      it[0].source!!
    }
  }

  override fun setSourceOnRemote(script: Script, newSource: CharSequence, preview: Boolean): Promise<ScriptLiveChangeResult> {
    return vm.commandProcessor.send(ChangeLiveMessage((script as V8Script).id, newSource, preview)).then {
      val resultDescription = it.resultDescription
      // A preview leaves local state untouched; only a committed change drops the stored source
      // and tells the listener that the content changed.
      if (!preview) {
        setSource(script, null)
        vm.debugListener.scriptContentChanged(script)
      }
      val stepInRecommended = it.stepin_recommended()
      assert(resultDescription != null)
      // Step-in takes precedence, and it is sent only while the VM is suspended; otherwise a
      // result that reports a modified stack makes the current suspend context rebuild.
      object : ScriptLiveChangeResult(resultDescription) {
        override fun doRecommended() {
          if (stepInRecommended) {
            if (vm.suspendContextManager.context != null) {
              vm.suspendContextManager.continueVm(StepAction.IN, 0)
            }
          }
          else if (description.stack_modified()) {
            vm.suspendContextManager.startRebuildCurrentContext()
          }
        }
      }
    }
  }

  /**
   * Walks the map's enumeration and stops as soon as the processor returns false.
   */
  override fun forEachScript(scriptProcessor: (Script) -> Boolean) {
    val scripts = idToScript.elements()
    while (scripts.hasMoreElements()) {
      if (!scriptProcessor(scripts.nextElement())) {
        break
      }
    }
  }

  fun resolveScripts(unresolvedScriptIds: TIntHashSet): Promise<Void?> {
    // Each returned handle is added together with the refs of the command processor's last
    // successful response.
    return vm.commandProcessor.send(ScriptsMessage(ids = unresolvedScriptIds)).then {
      for (scriptHandle in it) {
        addScript(scriptHandle, vm.commandProcessor.lastSuccessResponse().base.refs())
      }
      null
    }
  }

  override fun getScript(function: FunctionValue): Promise<Script?> {
    if (function is FunctionReference) {
      // A FunctionReference must be resolved first to learn its script id; a V8Function carries
      // the id directly, and any other FunctionValue fails the cast.
      return function.resolve().thenAsync { getOrLoadScript((it as FunctionReference).scriptId) }
    }
    else {
      return getOrLoadScript((function as V8Function).scriptId)
    }
  }

  /**
   * A cached script resolves at once. Otherwise the reply's scripts are added, and the result is a
   * fresh map lookup, so it is null when the reply did not contain that id.
   */
  fun getOrLoadScript(scriptId: Int): Promise<Script?> {
    findScript(scriptId)?.let {
      return resolvedPromise(it)
    }

    if (vm.hasJbDebuggerSupport) {
      return vm.commandProcessor.send(GetScripts(scriptId)).then {
        for (handle in it.scripts()) {
          addScript(handle)
        }
        findScript(scriptId)
      }
    }

    return vm.commandProcessor.send(ScriptsMessage(types = 12, id = scriptId)).then {
      for (scriptHandle in it) {
        addScript(scriptHandle, vm.commandProcessor.lastSuccessResponse().base.refs())
      }
      findScript(scriptId)
    }
  }

  override fun getScript(frame: CallFrame): Script? {
    return (frame as V8CallFrame).script
  }

  /**
   * refs must be non-null for an unknown id because createScript needs them. Invalid handles or
   * unknown types are dropped silently, and losing the putIfAbsent race returns without notifying.
   * A script that is already known still gets its source updated and is reported again.
   */
  fun addScript(scriptBody: ScriptHandle, refs: List<SomeHandle?>?) {
    var script = idToScript.get(scriptBody.id)
    if (script == null) {
      script = createScript(scriptBody, refs!!)
      if (script == null) {
        return
      }

      if (idToScript.putIfAbsent(script.id, script) != null) {
        return
      }
    }
    if (scriptBody.source != null) {
      setSourceCode(scriptBody, script)
    }
    vm.debugListener.scriptAdded(script, null)
  }

  fun addScript(descriptor: ScriptDescriptor?) {
    descriptor ?: return
    // Descriptors with id -1 are ignored.
    if (descriptor.id == -1) {
      return
    }

    var script = idToScript.get(descriptor.id)
    if (script == null) {
      // Unlike createScript, an unmapped type throws here through the non-null assertion instead
      // of being skipped.
      script = V8Script(descriptor.id, descriptor.type.scriptType!!, descriptor.path(), descriptor.startLine, descriptor.startColumn, descriptor.endLine)
      if (idToScript.putIfAbsent(script.id, script) != null) {
        return
      }
    }

    vm.debugListener.scriptAdded(script, descriptor.sourceMapUrl)
  }

  fun scriptCollected(scriptId: Int) {
    // Removing before notifying makes a second collection of the same id a no-op.
    val script = idToScript.remove(scriptId) ?: return
    vm.debugListener.scriptRemoved(script)
  }

  private fun setSourceCode(body: ScriptHandle, script: V8Script?) {
    val source = body.source
    if (source != null && script != null) {
      setSource(script, source)
    }
  }

  override fun containsScript(script: Script): Boolean {
    return script is V8Script && idToScript.containsKey(script.id)
  }

  fun findScript(id: Int): V8Script? = idToScript.get(id)

  fun reset() {
    idToScript.clear()
  }

  private fun createScript(rawScriptHandle: ScriptHandle, refs: List<SomeHandle?>): V8Script? {
    val scriptHandle = validScript(rawScriptHandle, refs) ?: return null
    val scriptType = scriptHandle.scriptType.scriptType ?: return null
    val id = scriptHandle.id
    if (id == -1) throw RuntimeException("Null scriptHandle id")
    // The end line is offset plus count, so lineOffset 10 and lineCount 5 give start 10 and end
    // 15.
    return V8Script(id, scriptType, scriptHandle.name, scriptHandle.lineOffset, scriptHandle.columnOffset, scriptHandle.lineOffset + scriptHandle.lineCount)
  }

  override fun findScriptByUrl(rawUrl: String): Script? {
    // The raw string is always read as a local file path.
    val url = Urls.newLocalFileUrl(rawUrl)
    return findScriptByUrl(url)
  }

  override fun findScriptByUrl(url: Url): Script? {
    val scripts = idToScript.elements()
    while (scripts.hasMoreElements()) {
      val script = scripts.nextElement()
      // The first match in enumeration order wins, and URL parameters are ignored in the
      // comparison.
      if (url.equalsIgnoreParameters(script.url)) {
        return script
      }
    }
    return null
  }
}
