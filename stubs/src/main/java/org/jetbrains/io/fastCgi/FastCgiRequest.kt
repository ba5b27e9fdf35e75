// Stands in for the host IDE's class of the same name: a FastCGI request's records (responder role).
package org.jetbrains.io.fastCgi

import io.netty.buffer.ByteBuf
import io.netty.buffer.ByteBufAllocator
import io.netty.channel.Channel
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.QueryStringDecoder
import org.jetbrains.builtInWebServer.PathInfo
import java.net.InetSocketAddress

/**
 * Builds one FastCGI request: writeHeaders and writeFileHeaders append name-value pairs to a
 * parameter buffer, and toRecords comes last because it releases that buffer. It emits a begin
 * record, then the parameters and the body as records of at most 65535 bytes, each stream closed
 * by an empty record.
 */
internal const val BEGIN_REQUEST = 1
internal const val END_REQUEST = 3
internal const val PARAMS = 4
internal const val STDIN = 5
internal const val STDOUT = 6
internal const val STDERR = 7
private const val MAX_CONTENT = 65535

class FastCgiRequest(val requestId: Int, private val allocator: ByteBufAllocator) {
  private val params = allocator.buffer()

  fun writeHeaders(request: FullHttpRequest, clientChannel: Channel) {
    val decoder = QueryStringDecoder(request.uri())
    param("GATEWAY_INTERFACE", "CGI/1.1")
    param("SERVER_SOFTWARE", "built-in web server")
    param("SERVER_PROTOCOL", request.protocolVersion().text())
    param("REQUEST_METHOD", request.method().name())
    param("REQUEST_URI", request.uri())
    param("QUERY_STRING", decoder.rawQuery())
    param("CONTENT_LENGTH", request.content().readableBytes().toString())
    request.headers().get(HttpHeaderNames.CONTENT_TYPE)?.let { param("CONTENT_TYPE", it) }
    val server = clientChannel.localAddress() as InetSocketAddress
    val remote = clientChannel.remoteAddress() as InetSocketAddress
    param("SERVER_NAME", server.hostString)
    param("SERVER_ADDR", server.address.hostAddress)
    param("SERVER_PORT", server.port.toString())
    param("REMOTE_ADDR", remote.address.hostAddress)
    param("REMOTE_PORT", remote.port.toString())
    for ((name, value) in request.headers()) {
      param("HTTP_" + name.uppercase().replace('-', '_'), value)
    }
  }

  fun writeFileHeaders(pathInfo: PathInfo, canonicalRequestPath: CharSequence) {
    param("DOCUMENT_ROOT", pathInfo.root.path)
    param("SCRIPT_FILENAME", pathInfo.file.path)
    param("SCRIPT_NAME", canonicalRequestPath.toString())
    param("PHP_SELF", canonicalRequestPath.toString())
    param("REDIRECT_STATUS", "200")
  }

  private fun param(name: String, value: String) {
    val nameBytes = name.toByteArray()
    val valueBytes = value.toByteArray()
    writeLength(nameBytes.size)
    writeLength(valueBytes.size)
    params.writeBytes(nameBytes).writeBytes(valueBytes)
  }

  private fun writeLength(length: Int) {
    if (length < 128) params.writeByte(length) else params.writeInt(length or (1 shl 31))
  }

  /** The whole request: begin, the parameters, then the body as standard input. */
  internal fun toRecords(content: ByteBuf): ByteBuf {
    val out = allocator.buffer()
    record(out, BEGIN_REQUEST, allocator.buffer(8).writeShort(1).writeByte(0).writeZero(5))
    stream(out, PARAMS, params)
    stream(out, STDIN, content.retainedDuplicate())
    return out
  }

  private fun stream(out: ByteBuf, type: Int, data: ByteBuf) {
    while (data.isReadable) {
      record(out, type, data.readRetainedSlice(minOf(MAX_CONTENT, data.readableBytes())))
    }
    data.release()
    record(out, type, allocator.buffer(0))
  }

  private fun record(out: ByteBuf, type: Int, content: ByteBuf) {
    out.writeByte(1).writeByte(type).writeShort(requestId).writeShort(content.readableBytes()).writeByte(0).writeByte(0)
    out.writeBytes(content)
    content.release()
  }
}
