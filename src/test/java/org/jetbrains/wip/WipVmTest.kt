/*
 * Integration tests that drive a headless Chromium page through WipVm. The companion object starts
 * the browser once for the whole class, connects, enables Page events and navigates to the example
 * page, then waits for its load event before any test runs. All tests share that single connection
 * and the `loads` queue, which the listener registered at start keeps filling, so a test that
 * reloads the page polls the queue to wait for the new load. Listeners push events into blocking
 * queues, and tests poll those queues with a ten-second limit. The three tests cover typed
 * commands, replies and events, evaluation with an extra context map, and the JSON that request
 * builders write.
 */
package org.jetbrains.wip

import com.google.gson.JsonParser
import examples.CHROME_EXAMPLE_PAGE
import examples.ChromiumProcess
import examples.await
import org.jetbrains.wip.protocol.WipRequest
import org.jetbrains.wip.protocol.css.ForcePseudoState
import org.jetbrains.wip.protocol.css.ForcedPseudoClasses
import org.jetbrains.wip.protocol.css.GetStyleSheetText
import org.jetbrains.wip.protocol.css.SetRuleSelector
import org.jetbrains.wip.protocol.css.SourceRange
import org.jetbrains.wip.protocol.css.StyleSheetAddedEventData
import org.jetbrains.wip.protocol.css.StyleSheetOrigin
import org.jetbrains.wip.protocol.dom.GetSearchResultsResult
import org.jetbrains.wip.protocol.dom.HighlightConfig
import org.jetbrains.wip.protocol.dom.PerformSearchResult
import org.jetbrains.wip.protocol.dom.RGBA
import org.jetbrains.wip.protocol.page.LoadEventFiredEventData
import org.jetbrains.wip.protocol.runtime.CallArgument
import org.jetbrains.wip.protocol.tracing.End
import org.jetbrains.wip.protocol.tracing.Start
import org.jetbrains.wip.protocol.tracing.TracingCompleteEventData
import org.jetbrains.wip.protocol.tracing.TransferMode
import org.junit.AfterClass
import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Test
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The Chrome half against a real page of headless Chromium. */
class WipVmTest {
  companion object {
    private lateinit var chromium: ChromiumProcess
    private lateinit var vm: WipVm
    private val loads = LinkedBlockingQueue<LoadEventFiredEventData>()

    @BeforeClass
    @JvmStatic
    fun start() {
      chromium = ChromiumProcess()
      vm = WipVm.connect(chromium.pageWebSocketUrl()).await()!!
      // The listener is added before Page.enable and navigate so that the first load event cannot
      // be missed.
      vm.addEventListener(LoadEventFiredEventData.TYPE) { loads.add(it) }
      vm.commandProcessor.send(WipRequest<Any?>("Page.enable")).await()
      vm.commandProcessor.send(WipRequest<Any?>("Page.navigate").apply { writeString("url", CHROME_EXAMPLE_PAGE) }).await()
      // Takes that load off the queue, so later polls of `loads` only see loads that happen
      // afterwards.
      assertNotNull(loads.poll(10, TimeUnit.SECONDS))
    }

    @AfterClass
    @JvmStatic
    fun stop() = chromium.stop()
  }

  /**
   * A timeout gives null, which `!!` turns into a NullPointerException that fails the test.
   */
  private fun <T> poll(queue: LinkedBlockingQueue<T>) = queue.poll(10, TimeUnit.SECONDS)!!

  /**
   * The default context binds a=2 and b=40, so "a + b" gives 42. Passing null evaluates the
   * expression with no extra context.
   */
  private fun evaluate(expression: String, context: Map<String, Any?>? = mapOf("a" to 2, "b" to 40)) = vm.evaluateContext.evaluate(expression, context).await()!!

  @Test
  fun typedRequestsRepliesAndEvents() {
    val styleSheets = LinkedBlockingQueue<StyleSheetAddedEventData>()
    val traced = LinkedBlockingQueue<TracingCompleteEventData>()
    vm.addEventListener(StyleSheetAddedEventData.TYPE) { styleSheets.add(it) }
    vm.addEventListener(TracingCompleteEventData.TYPE) { traced.add(it) }
    vm.commandProcessor.send(WipRequest<Any?>("DOM.enable")).await()
    vm.commandProcessor.send(org.jetbrains.wip.protocol.css.Enable()).await()
    // Only the first sheet added after CSS is enabled is read, and it is expected to come from the
    // page rather than the user agent.
    val header = poll(styleSheets).header()
    assertEquals(StyleSheetOrigin.REGULAR, header.origin())
    assertEquals("body { color: green; }", vm.commandProcessor.send(GetStyleSheetText(header.styleSheetId())).await()!!.text())
    vm.commandProcessor.send(WipRequest<Any?>("DOM.getDocument")).await()
    // "//p" is an XPath query, and its results are fetched from index 0 up to the reported count.
    // The test expects exactly one paragraph.
    val search = vm.commandProcessor.send(WipRequest<PerformSearchResult>("DOM.performSearch").apply { writeString("query", "//p") }).await()!!
    val found = vm.commandProcessor.send(WipRequest<GetSearchResultsResult>("DOM.getSearchResults").apply {
      writeString("searchId", search.searchId())
      writeInt("fromIndex", 0)
      writeInt("toIndex", search.resultCount)
    }).await()!!
    assertEquals(1, found.nodeIds().size)

    // With REPORT_EVENTS the trace data come as events, so the tracingComplete event checked below
    // carries no stream handle.
    vm.commandProcessor.send(Start(transferMode = TransferMode.REPORT_EVENTS)).await()
    vm.commandProcessor.send(End()).await()
    assertNull(poll(traced).stream)

    // An unknown sheet id makes the command fail. await then throws, and the error must carry a
    // message.
    val error = runCatching { vm.commandProcessor.send(GetStyleSheetText("no-such-sheet")).await() }.exceptionOrNull()
    assertNotNull(error?.message)
    // an event that nobody listens for is passed over
    vm.commandProcessor.processIncoming(JsonParser.parseString("""{"method":"Unknown.happened","params":{}}""").asJsonObject)
  }

  @Test
  fun evaluateWithAdditionalContextThroughTheHelperObject() {
    assertEquals("42", evaluate("a + b").value!!.valueString)
    assertEquals("42", evaluate("a + b // the answer").value!!.valueString)
    // a later evaluation finds the same helper object, in which only its own session's entry stands
    evaluate("$GLOBAL_VARIABLE_NAME.marker = 'kept'", null)
    // The marker set by the context-free call is still there, and the helper's code map holds one
    // key.
    assertEquals("kept 1", evaluate("$GLOBAL_VARIABLE_NAME.marker + ' ' + Object.keys($GLOBAL_VARIABLE_NAME.code).length").value!!.valueString)

    // A throw inside evaluated code comes back as a result with wasThrown set. Its text shows the
    // context value of a, 2.
    val thrown = evaluate("(function() { throw new Error('from ' + a) })()")
    assertTrue(thrown.wasThrown)
    assertTrue(thrown.value!!.valueString!!.contains("from 2"))

    vm.commandProcessor.send(WipRequest<Any?>("Page.reload")).await()
    poll(loads)
    // After the reload the helper object is built afresh: a and b still give 42, but the marker
    // reads undefined.
    assertEquals("42 undefined", evaluate("a + b + ' ' + $GLOBAL_VARIABLE_NAME.marker").value!!.valueString)
  }

  /**
   * Parses the request's buffered JSON and returns only its "params" object as compact text.
   */
  private fun params(request: WipRequest<*>) = JsonParser.parseString(request.buffer.toString(Charsets.UTF_8)).asJsonObject["params"].toString()

  @Test
  fun requestBuildersLeaveDefaultsOutAndSpellEnumsAsTheProtocolDoes() {
    assertEquals("""{"transferMode":"ReturnAsStream"}""", params(Start(transferMode = TransferMode.RETURN_AS_STREAM)))
    // The first positional argument is the categories. No transferMode appears, because a default
    // is left out, and the interval is written as a double.
    assertEquals("""{"categories":"a,b","bufferUsageReportingInterval":500.0}""", params(Start("a,b", bufferUsageReportingInterval = 500.0)))
    assertEquals("""{"nodeId":3,"forcedPseudoClasses":["hover","focus"]}""", params(ForcePseudoState(3, listOf(ForcedPseudoClasses.HOVER, ForcedPseudoClasses.FOCUS))))
    assertEquals("""{"styleSheetId":"s","range":{"startLine":1,"startColumn":2,"endLine":3,"endColumn":4},"selector":"p"}""",
                 params(SetRuleSelector("s", SourceRange(1, 2, 3, 4), "p")))
    val highlight = WipRequest<Any?>("DOM.highlightNode").apply { writeMessage("highlightConfig", HighlightConfig(showInfo = true, contentColor = RGBA(1, 2, 3))) }
    assertEquals("""{"highlightConfig":{"showInfo":true,"contentColor":{"r":1,"g":2,"b":3}}}""", params(highlight))
    // CallArgument's buffer is the bare object with no method/params envelope, and an unset value
    // is written as null.
    assertEquals("""{"value":null}""", CallArgument().buffer.toString(Charsets.UTF_8))
  }
}
