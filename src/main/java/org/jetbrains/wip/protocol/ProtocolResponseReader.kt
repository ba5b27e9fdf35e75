/*
 * Turns the JSON the page sends into typed protocol objects. Event data is read through INSTANCE,
 * a dynamic proxy whose methods all ignore their own name and read their return type from their
 * single JsonReaderEx argument. Replies go through readResult, which builds a result class name
 * from the command's method name and loads it by reflection. WipVm uses INSTANCE when it hands
 * events to listeners and readResult when its command processor reads a reply, so this interface
 * is in effect a list of event data types, one method each.
 */
package org.jetbrains.wip.protocol

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.readProtocolObject
import java.lang.reflect.Proxy
import org.jetbrains.wip.protocol.console.MessageRepeatCountUpdatedEventData
import org.jetbrains.wip.protocol.console.MessagesClearedEventData
import org.jetbrains.wip.protocol.css.MediaQueryResultChangedEventData
import org.jetbrains.wip.protocol.css.StyleSheetAddedEventData
import org.jetbrains.wip.protocol.debugger.PausedEventData
import org.jetbrains.wip.protocol.debugger.PromiseUpdatedEventData
import org.jetbrains.wip.protocol.debugger.ResumedEventData
import org.jetbrains.wip.protocol.dom.ChildNodeRemovedEventData
import org.jetbrains.wip.protocol.dom.DistributedNodesUpdatedEventData
import org.jetbrains.wip.protocol.dom.DocumentUpdatedEventData
import org.jetbrains.wip.protocol.dom.InlineStyleInvalidatedEventData
import org.jetbrains.wip.protocol.dom.InspectNodeRequestedEventData
import org.jetbrains.wip.protocol.dom.NodeHighlightRequestedEventData
import org.jetbrains.wip.protocol.dom.PseudoElementAddedEventData
import org.jetbrains.wip.protocol.network.EventSourceMessageReceivedEventData
import org.jetbrains.wip.protocol.network.WebSocketClosedEventData
import org.jetbrains.wip.protocol.network.WebSocketCreatedEventData
import org.jetbrains.wip.protocol.network.WebSocketFrameErrorEventData
import org.jetbrains.wip.protocol.network.WebSocketFrameReceivedEventData
import org.jetbrains.wip.protocol.network.WebSocketFrameSentEventData
import org.jetbrains.wip.protocol.network.WebSocketHandshakeResponseReceivedEventData
import org.jetbrains.wip.protocol.network.WebSocketWillSendHandshakeRequestEventData
import org.jetbrains.wip.protocol.page.ColorPickedEventData
import org.jetbrains.wip.protocol.page.DomContentEventFiredEventData
import org.jetbrains.wip.protocol.page.FrameAttachedEventData
import org.jetbrains.wip.protocol.page.FrameStoppedLoadingEventData
import org.jetbrains.wip.protocol.page.InterstitialHiddenEventData
import org.jetbrains.wip.protocol.page.InterstitialShownEventData
import org.jetbrains.wip.protocol.page.JavascriptDialogClosedEventData
import org.jetbrains.wip.protocol.page.JavascriptDialogOpeningEventData
import org.jetbrains.wip.protocol.page.LoadEventFiredEventData
import org.jetbrains.wip.protocol.page.ScreencastFrameEventData
import org.jetbrains.wip.protocol.page.ScreencastVisibilityChangedEventData
import org.jetbrains.wip.protocol.runtime.ExecutionContextCreatedEventData
import org.jetbrains.wip.protocol.runtime.ExecutionContextDestroyedEventData
import org.jetbrains.wip.protocol.runtime.ExecutionContextsClearedEventData
import org.jetbrains.wip.protocol.tracing.BufferUsageEventData
import org.jetbrains.wip.protocol.tracing.DataCollectedEventData
import org.jetbrains.wip.protocol.tracing.TracingCompleteEventData

/**
 * Reads what the page sends: each event by its type's read method, and each reply as the result type
 * its method names. Every read method is served by the generic protocol reader.
 */
interface ProtocolResponseReader {
  /**
   * Methods are named read, then the protocol domain, then the event, then EventData, and each
   * returns the data class from that domain's package; only the return type matters to INSTANCE.
   */
  fun readCSSMediaQueryResultChangedEventData(reader: JsonReaderEx): MediaQueryResultChangedEventData

  fun readCSSStyleSheetAddedEventData(reader: JsonReaderEx): StyleSheetAddedEventData

  /**
   * The console events read here come from the console package, like the other domains below.
   */
  fun readConsoleMessageRepeatCountUpdatedEventData(reader: JsonReaderEx): MessageRepeatCountUpdatedEventData

  fun readConsoleMessagesClearedEventData(reader: JsonReaderEx): MessagesClearedEventData

  /**
   * DOM events; a new event needs only a method here whose return type is its data class, since
   * the proxy reads any return type the same way.
   */
  fun readDOMChildNodeRemovedEventData(reader: JsonReaderEx): ChildNodeRemovedEventData

  fun readDOMDistributedNodesUpdatedEventData(reader: JsonReaderEx): DistributedNodesUpdatedEventData

  fun readDOMDocumentUpdatedEventData(reader: JsonReaderEx): DocumentUpdatedEventData

  fun readDOMInlineStyleInvalidatedEventData(reader: JsonReaderEx): InlineStyleInvalidatedEventData

  fun readDOMInspectNodeRequestedEventData(reader: JsonReaderEx): InspectNodeRequestedEventData

  fun readDOMNodeHighlightRequestedEventData(reader: JsonReaderEx): NodeHighlightRequestedEventData

  fun readDOMPseudoElementAddedEventData(reader: JsonReaderEx): PseudoElementAddedEventData

  /**
   * Debugger events, such as those for pausing and resuming.
   */
  fun readDebuggerPausedEventData(reader: JsonReaderEx): PausedEventData

  fun readDebuggerPromiseUpdatedEventData(reader: JsonReaderEx): PromiseUpdatedEventData

  fun readDebuggerResumedEventData(reader: JsonReaderEx): ResumedEventData

  /**
   * Network events, mostly about WebSocket connections made by the page itself, not the one this
   * VM uses.
   */
  fun readNetworkEventSourceMessageReceivedEventData(reader: JsonReaderEx): EventSourceMessageReceivedEventData

  fun readNetworkWebSocketClosedEventData(reader: JsonReaderEx): WebSocketClosedEventData

  fun readNetworkWebSocketCreatedEventData(reader: JsonReaderEx): WebSocketCreatedEventData

  fun readNetworkWebSocketFrameErrorEventData(reader: JsonReaderEx): WebSocketFrameErrorEventData

  fun readNetworkWebSocketFrameReceivedEventData(reader: JsonReaderEx): WebSocketFrameReceivedEventData

  fun readNetworkWebSocketFrameSentEventData(reader: JsonReaderEx): WebSocketFrameSentEventData

  fun readNetworkWebSocketHandshakeResponseReceivedEventData(reader: JsonReaderEx): WebSocketHandshakeResponseReceivedEventData

  fun readNetworkWebSocketWillSendHandshakeRequestEventData(reader: JsonReaderEx): WebSocketWillSendHandshakeRequestEventData

  /**
   * Page events, such as frames, dialogs, loading and screencasting.
   */
  fun readPageColorPickedEventData(reader: JsonReaderEx): ColorPickedEventData

  fun readPageDomContentEventFiredEventData(reader: JsonReaderEx): DomContentEventFiredEventData

  fun readPageFrameAttachedEventData(reader: JsonReaderEx): FrameAttachedEventData

  fun readPageFrameStoppedLoadingEventData(reader: JsonReaderEx): FrameStoppedLoadingEventData

  fun readPageInterstitialHiddenEventData(reader: JsonReaderEx): InterstitialHiddenEventData

  fun readPageInterstitialShownEventData(reader: JsonReaderEx): InterstitialShownEventData

  fun readPageJavascriptDialogClosedEventData(reader: JsonReaderEx): JavascriptDialogClosedEventData

  fun readPageJavascriptDialogOpeningEventData(reader: JsonReaderEx): JavascriptDialogOpeningEventData

  fun readPageLoadEventFiredEventData(reader: JsonReaderEx): LoadEventFiredEventData

  fun readPageScreencastFrameEventData(reader: JsonReaderEx): ScreencastFrameEventData

  fun readPageScreencastVisibilityChangedEventData(reader: JsonReaderEx): ScreencastVisibilityChangedEventData

  /**
   * Runtime events about execution contexts.
   */
  fun readRuntimeExecutionContextCreatedEventData(reader: JsonReaderEx): ExecutionContextCreatedEventData

  fun readRuntimeExecutionContextDestroyedEventData(reader: JsonReaderEx): ExecutionContextDestroyedEventData

  /**
   * The event WipVm listens for in its init block to reset the evaluation helper after a reload.
   */
  fun readRuntimeExecutionContextsClearedEventData(reader: JsonReaderEx): ExecutionContextsClearedEventData

  /**
   * Tracing events.
   */
  fun readTracingBufferUsageEventData(reader: JsonReaderEx): BufferUsageEventData

  fun readTracingDataCollectedEventData(reader: JsonReaderEx): DataCollectedEventData

  fun readTracingTracingCompleteEventData(reader: JsonReaderEx): TracingCompleteEventData

  /**
   * INSTANCE takes args[0] as the reader, which holds because each method above has exactly one
   * JsonReaderEx parameter; the method's return type alone selects the class read.
   */
  companion object {
    /** Reads every event through the generic protocol reader. */
    val INSTANCE = Proxy.newProxyInstance(ProtocolResponseReader::class.java.classLoader, arrayOf(ProtocolResponseReader::class.java)) { _, method, args ->
      readProtocolObject(method.returnType, args[0] as JsonReaderEx, null)
    } as ProtocolResponseReader

    /**
     * A reply read as the result type of its method (`CSS.getStyleSheetText` gives `css.GetStyleSheetTextResult`); a
     * method without one reads as null.
     */
    fun readResult(methodName: String, reader: JsonReaderEx): Any? {
      // The text before the first dot becomes a lowercase package and the rest gets its first
      // letter uppercased plus Result; for example "Runtime.enable" gives
      // org.jetbrains.wip.protocol.runtime.EnableResult, and a name without a dot, such as "foo",
      // gives org.jetbrains.wip.protocol.foo.FooResult, since substringBefore and substringAfter
      // both return the whole string when the dot is absent.
      val name = "org.jetbrains.wip.protocol.${methodName.substringBefore('.').lowercase()}.${methodName.substringAfter('.').replaceFirstChar { it.uppercase() }}Result"
      // Class.forName also initializes the class it finds, in the caller's class loader.
      val type = try {
        Class.forName(name)
      }
      catch (e: ClassNotFoundException) {
        // A command without a result class reads as null, so its promise resolves with null rather
        // than failing.
        return null
      }
      // The result object is read from the reply's "result" member that WipCommandProcessor passed
      // in.
      return readProtocolObject(type, reader, null)
    }
  }
}
