/*
 * Builds one outgoing request message: the constructor writes the to and type fields, and each
 * companion factory then appends its own parameters. RESULT only fixes the reply type at compile
 * time and is never written. The Method enum gives the wire name and whether a paused thread is
 * needed.
 */
package com.jetbrains.firefox

import com.jetbrains.firefox.rdp.*
import org.jetbrains.jsonProtocol.OutMessage
import org.jetbrains.jsonProtocol.Request

/**
 * A request packet, `{"to": actor, "type": method, ...parameters}`.
 */
class FirefoxRequest<RESULT>(val actor: String, val method: Method) : OutMessage(), Request<RESULT> {
  /**
   * The protocol's request types, with the reply type each carries (when its reply has one), and
   * whether the request needs its thread paused.
   */
  enum class Method(val protocolName: String, val uglyProtocolResponseType: String? = null, val requiresPause: Boolean = false) {
    /**
     * INITIAL keeps both defaults and, like DELETE and several pause-needing methods, has no
     * factory below.
     */
    INITIAL("initial"),
    LIST_TABS("listTabs"),
    /**
     * ATTACH_TO_TAB and ATTACH_TO_THREAD both send attach; only the expected reply type,
     * tabAttached or paused, tells them apart.
     */
    ATTACH_TO_TAB("attach", "tabAttached"),
    ATTACH_TO_THREAD("attach", "paused"),
    DETACH("detach", "detached"),
    INTERRUPT("interrupt", "paused"),
    RESUME("resume", "resumed"),
    /**
     * From here on every method needs a paused thread, except DELETE.
     */
    SOURCES("sources", requiresPause = true),
    SOURCE("source", requiresPause = true),
    FRAMES("frames", requiresPause = true),
    PROTOTYPE_AND_PROPERTIES("prototypeAndProperties", requiresPause = true),
    PROPERTY("property", requiresPause = true),
    PROTOTYPE("prototype", requiresPause = true),
    BINDINGS("bindings", requiresPause = true),
    SET_BREAKPOINT("setBreakpoint", requiresPause = true),
    DELETE("delete"),
    CLIENT_EVALUATE("clientEvaluate", requiresPause = true),
    THREAD_GRIP("threadGrip", requiresPause = true),
    THREAD_GRIPS("threadGrips", requiresPause = true),
    RELEASE_MANY("releaseMany", requiresPause = true)
  }

  /**
   * Runs before any factory's apply block, so to and type always come before the parameters in the
   * object.
   */
  init {
    writer.name("to").value(actor)
    writer.name("type").value(method.protocolName)
  }

  override val methodName: String
    get() = method.protocolName

  fun requiresPause() = method.requiresPause

  /**
   * The Request hook taking an id, which is unrelated to Object.finalize; the id is ignored and
   * the message is closed.
   */
  override fun finalize(id: Int) = close()

  companion object {
    fun listTabs() = FirefoxRequest<ListTabsResult>("root", Method.LIST_TABS)

    fun attachToTab(tab: String) = FirefoxRequest<AttachToTabResult>(tab, Method.ATTACH_TO_TAB)

    fun detachFromTab(tab: String) = FirefoxRequest<Any>(tab, Method.DETACH)

    fun attachToThread(thread: String) = FirefoxRequest<ThreadInterrupted>(thread, Method.ATTACH_TO_THREAD)

    fun interrupt(thread: String) = FirefoxRequest<ThreadInterrupted>(thread, Method.INTERRUPT)

    // pauseOnExceptions is written every time, false included.
    fun resumeThread(thread: String, pauseOnExceptions: Boolean) = FirefoxRequest<Any>(thread, Method.RESUME).apply {
      writer.name("pauseOnExceptions").value(pauseOnExceptions)
    }

    fun sources(thread: String) = FirefoxRequest<SourcesResult>(thread, Method.SOURCES)

    fun source(source: String) = FirefoxRequest<SourceResult>(source, Method.SOURCE)

    fun frames(thread: String) = FirefoxRequest<FramesResult>(thread, Method.FRAMES)

    fun setBreakpoint(thread: String, url: String, line: Int) = FirefoxRequest<SetBreakpointResult>(thread, Method.SET_BREAKPOINT).apply {
      writer.name("location").beginObject().name("url").value(url).name("line").value(line).endObject()
    }

    // An empty list still writes actors as an empty array, and the list's order is kept.
    fun releaseMany(thread: String, actors: List<String>) = FirefoxRequest<Any>(thread, Method.RELEASE_MANY).apply {
      writer.name("actors").beginArray()
      actors.forEach { writer.value(it) }
      writer.endArray()
    }
  }
}
