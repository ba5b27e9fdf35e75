/*
 * Speaks the V8 debugger protocol over a Netty channel: outgoing JSON gets a length header, and
 * incoming messages are decoded and passed to the command processor. Construction adds a
 * V8MessageDecoder whose first callback stores the V8 version and embedding host and then calls
 * startCommunication with the given promise, so subclasses can replace that step. When a debug
 * logger exists, it records traffic in both directions and closes with the channel.
 */
package org.jetbrains.v8

import com.intellij.util.Consumer
import io.netty.buffer.ByteBuf
import io.netty.channel.Channel
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.debugger.DebugEventListener
import org.jetbrains.debugger.StandaloneVmHelper
import org.jetbrains.debugger.createDebugLogger
import org.jetbrains.io.ChannelBufferToString
import org.jetbrains.io.ChannelExceptionHandler
import org.jetbrains.io.JsonReaderEx
import org.jetbrains.v8.protocol.Disconnect

open class StandaloneV8Vm(channel: Channel, debugEventListener: DebugEventListener, result: AsyncPromise<in V8Vm>) : V8Vm(debugEventListener), StandaloneVmHelper.VmEx {
  private val vmHelper = StandaloneVmHelper(this, commandProcessor, channel)

  internal val debugMessageQueue = createDebugLogger("js.debugger.v8.log")

  override val attachStateManager: StandaloneVmHelper = vmHelper

  /**
   * Returns false without sending when the channel is inactive. The header holds the readable byte
   * count in ASCII digits (57 for a 57-byte body) and is written without a flush, so the flush
   * after the content sends both in order.
   */
  override fun write(content: ByteBuf): Boolean {
    debugMessageQueue?.add(content)
    val channel = vmHelper.getChannelIfActive() ?: return false
    // 64 is only the starting capacity of the header buffer.
    val buffer = channel.alloc().ioBuffer(64)
    buffer.writeBytes(CONTENT_LENGTH_BYTES)
    ChannelBufferToString.writeIntAsAscii(content.readableBytes(), buffer)
    buffer.writeBytes(HEADER_TERMINATOR_BYTES_X2)
    channel.write(buffer)
    return !channel.writeAndFlush(content).isCancelled()
  }

  override fun createDisconnectRequest() = Disconnect()

  init {
    debugMessageQueue?.add("\"Connected to ${channel.remoteAddress()}\"", "Channel")
    channel.pipeline().addLast(V8MessageDecoder(
      object : Consumer<V8MessageDecoder> {
        override fun consume(decoder: V8MessageDecoder) {
          vmVersion = decoder.v8Version
          embeddingHost = decoder.embeddingHost
          startCommunication(result)
        }
      },
      Consumer<CharSequence> {
        debugMessageQueue?.add(it)
        // Each message is logged before parsing, so one that fails to parse is still recorded.
        commandProcessor.processIncomingJson(JsonReaderEx(it))
      },
      debugMessageQueue), ChannelExceptionHandler.getInstance())
    debugMessageQueue?.closeOnChannelClose(channel)
  }
}
