package org.jetbrains.v8.liveEditProtocol

import org.jetbrains.concurrency.Promise
import org.jetbrains.debugger.Script
import org.jetbrains.v8.protocol.LiveEditResult

interface HotSwapScriptManager {
  /** With preview, V8 only reports what the change would do. */
  fun setSourceOnRemote(script: Script, newSource: CharSequence, preview: Boolean): Promise<ScriptLiveChangeResult>
}

/** What V8 reports of a live change, and the step it recommends after it. */
abstract class ScriptLiveChangeResult(val description: LiveEditResult) {
  abstract fun doRecommended()
}
