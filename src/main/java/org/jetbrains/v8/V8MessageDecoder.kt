/*
 * Frames V8 debugger traffic for Netty: the decoder cuts the received bytes into header blocks and
 * bodies, passes each body as text to messageConsumer, and treats a connect message as the
 * handshake, storing its V8-Version and Embedding-Host and calling handshakeConsumer with itself.
 */
package org.jetbrains.v8

import com.intellij.util.Consumer
import io.netty.buffer.ByteBuf
import io.netty.buffer.ByteBufUtil
import io.netty.buffer.Unpooled
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.ByteToMessageDecoder
import org.jetbrains.debugger.DebugLogger

val CONTENT_LENGTH_BYTES = "Content-Length: ".toByteArray(Charsets.US_ASCII)

val HEADER_TERMINATOR_BYTES_X2 = "\r\n\r\n".toByteArray(Charsets.US_ASCII)

/**
 * Splits V8's stream into messages: headers, an empty line, then Content-Length bytes of JSON. The first
 * message, `Type: connect`, is the handshake and has no body.
 */
class V8MessageDecoder(private val handshakeConsumer: Consumer<V8MessageDecoder>,
                       private val messageConsumer: Consumer<CharSequence>,
                       private val debugMessageQueue: DebugLogger?) : ByteToMessageDecoder() {
  var v8Version: String? = null
    private set

  var embeddingHost: String? = null
    private set

  override fun decode(context: ChannelHandlerContext, input: ByteBuf, out: MutableList<Any>) {
    // Each pass handles one whole message; while the headers or the body are incomplete it returns
    // without moving the reader index, and Netty calls decode again once more bytes arrive.
    while (true) {
      val headerEnd = ByteBufUtil.indexOf(Unpooled.wrappedBuffer(HEADER_TERMINATOR_BYTES_X2), input)
      if (headerEnd < 0) {
        return
      }

      val headers = input.toString(input.readerIndex(), headerEnd - input.readerIndex(), Charsets.US_ASCII).split("\r\n")
        .associate { it.substringBefore(':').trim() to it.substringAfter(':').trim() }
      val bodyStart = headerEnd + HEADER_TERMINATOR_BYTES_X2.size
      // A missing Content-Length means an empty body; with the header terminator at index 40 the
      // body starts at 44, so a length of 12 waits until the writer index reaches 56.
      val length = headers["Content-Length"]?.toInt() ?: 0
      if (input.writerIndex() < bodyStart + length) {
        return
      }

      val body = input.toString(bodyStart, length, Charsets.UTF_8)
      input.readerIndex(bodyStart + length)
      if (headers["Type"] == "connect") {
        debugMessageQueue?.add(headers.toString(), "Handshake")
        v8Version = headers["V8-Version"]
        embeddingHost = headers["Embedding-Host"]
        handshakeConsumer.consume(this)
      }
      else {
        messageConsumer.consume(body)
      }
    }
  }
}
