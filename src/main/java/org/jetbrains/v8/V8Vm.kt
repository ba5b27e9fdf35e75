/*
 * Holds the shared state of one V8 debugging connection: the command processor, which sends
 * through the subclass's write, the script and suspend context managers, and handshake data.
 * startCommunication asks the VM for the JB debugger support and, whether it answers or not, marks
 * the VM bootstrapped and resolves the caller's promise.
 */
package org.jetbrains.v8

import com.intellij.util.Url
import com.intellij.util.Urls
import io.netty.buffer.ByteBuf
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.debugger.DebugEventListener
import org.jetbrains.debugger.Script
import org.jetbrains.debugger.ValueModifier
import org.jetbrains.debugger.Vm
import org.jetbrains.v8.protocol.GetScripts

abstract class V8Vm(override val debugListener: DebugEventListener) : Vm {
  internal val commandProcessor = V8CommandProcessor({ write(it) }, EventMap(this))

  val scriptManager = V8ScriptManager(this)

  val suspendContextManager = V8SuspendContextManager(this)

  /** From the handshake. */
  var vmVersion: String? = null

  var embeddingHost: String? = null

  @Volatile var hasJbDebuggerSupport = false
    private set

  /** Resolves when the VM answers a request of the JB debugger support, and is rejected otherwise. */
  val jbDebuggerSupportInstalled = AsyncPromise<Any?>().apply { done { hasJbDebuggerSupport = true } }

  @Volatile var bootstrapped = false

  abstract fun write(content: ByteBuf): Boolean

  /** Asks for the JB debugger support; the VM resolves once the answer is known. */
  open fun startCommunication(vmResult: AsyncPromise<in V8Vm>) {
    // GetScripts(-1) serves as the probe: its answer resolves jbDebuggerSupportInstalled, its
    // failure rejects it.
    commandProcessor.send(GetScripts(-1))
      .done { jbDebuggerSupportInstalled.setResult(it) }
      .rejected { jbDebuggerSupportInstalled.setError(it) }
    jbDebuggerSupportInstalled.done { started(vmResult) }.rejected { started(vmResult) }
  }

  private fun started(vmResult: AsyncPromise<in V8Vm>) {
    // bootstrapped is set before vmResult resolves, so code run on the result sees it true.
    bootstrapped = true
    vmResult.setResult(this)
  }

  fun checkValueModifier(valueModifier: ValueModifier): ValueModifier = valueModifier
}

class V8Script(val id: Int, override val type: Script.Type, val name: String?, val line: Int, val column: Int, val endLine: Int) : Script {
  /**
   * A script without a name gets a URL for an empty path.
   */
  override val url: Url = Urls.newLocalFileUrl(name ?: "")

  override fun toString() = "$name ($id)"
}
