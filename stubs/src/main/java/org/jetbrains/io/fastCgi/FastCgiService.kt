// Stands in for the host IDE's class of the same name: a FastCGI client over Netty. The process is
// started through createProcessHandler on a free loopback port when the first request comes; each
// request goes over its own connection, and the reply's CGI headers and body become the HTTP response.
package org.jetbrains.io.fastCgi

import com.intellij.execution.filters.TextConsoleBuilder
import com.intellij.execution.process.OSProcessHandler
import com.intellij.execution.process.ProcessListener
import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.util.net.NetUtils
import io.netty.bootstrap.Bootstrap
import io.netty.buffer.ByteBuf
import io.netty.buffer.Unpooled
import io.netty.channel.Channel
import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInitializer
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioSocketChannel
import io.netty.handler.codec.ByteToMessageDecoder
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpVersion
import org.jetbrains.builtInWebServer.send
import org.jetbrains.builtInWebServer.sendStatus
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import javax.swing.Icon

/**
 * Maps each client channel to a request id that cycles through 1 to 65535; send takes the channel
 * back out of the map, so allocateRequestId must come first. send asks ProcessHolder for a port,
 * which starts the process when none is held, and answers 502 without one or when 50 connection
 * attempts, 100 ms apart, fail. ResponseDecoder gathers standard output, sends standard error to
 * the console, and answers the client once, at the end record or when the connection closes.
 * Output up to its first blank line gives the headers, a Status line setting the code, and the
 * rest is the body.
 */
val LOG = Logger.getInstance(FastCgiService::class.java)

private const val CONNECT_ATTEMPTS = 50

abstract class FastCgiService(val project: Project) : Disposable {
  private val group = NioEventLoopGroup(1)
  private val requestIdCounter = AtomicInteger()
  private val clients = ConcurrentHashMap<Int, Channel>()
  protected val processHandler = ProcessHolder()

  protected abstract fun createProcessHandler(project: Project, port: Int): OSProcessHandler?

  protected open fun configureConsole(consoleBuilder: TextConsoleBuilder) {
  }

  abstract val consoleToolWindowId: String

  abstract val consoleToolWindowIcon: Icon

  private val console by lazy { TextConsoleBuilder().also { configureConsole(it) }.getConsole(consoleToolWindowId) }

  fun allocateRequestId(channel: Channel): Int {
    val id = requestIdCounter.updateAndGet { it % 65535 + 1 }
    clients[id] = channel
    return id
  }

  fun send(fastCgiRequest: FastCgiRequest, content: ByteBuf) {
    val records = fastCgiRequest.toRecords(content)
    val client = clients.remove(fastCgiRequest.requestId)!!
    val port = processHandler.port()
    if (port == null) {
      records.release()
      sendStatus(client, HttpResponseStatus.BAD_GATEWAY)
      return
    }
    connect(port, CONNECT_ATTEMPTS, client, records)
  }

  private fun connect(port: Int, attempts: Int, client: Channel, records: ByteBuf) {
    Bootstrap().group(group).channel(NioSocketChannel::class.java)
      .handler(object : ChannelInitializer<SocketChannel>() {
        override fun initChannel(ch: SocketChannel) {
          ch.pipeline().addLast(ResponseDecoder(client))
        }
      })
      .connect(NetUtils.getLoopbackAddress(), port).addListener { future ->
        val channel = (future as ChannelFuture).channel()
        when {
          future.isSuccess -> channel.writeAndFlush(records)
          // the process may not listen yet
          attempts > 1 -> group.schedule({ connect(port, attempts - 1, client, records) }, 100, TimeUnit.MILLISECONDS)
          else -> {
            LOG.warn("cannot connect to FastCGI server on port $port: ${future.cause()}")
            records.release()
            sendStatus(client, HttpResponseStatus.BAD_GATEWAY)
          }
        }
      }
  }

  override fun dispose() {
    processHandler.reset()
    group.shutdownGracefully()
  }

  /** The running FastCGI process, started on first use; reset stops it, and the next use starts it again. */
  inner class ProcessHolder {
    private var handler: OSProcessHandler? = null
    private var port = 0

    @Synchronized
    internal fun port(): Int? {
      if (handler == null) {
        val newPort = NetUtils.findAvailableSocketPort()
        val newHandler = try {
          createProcessHandler(project, newPort) ?: return null
        }
        catch (e: Exception) {
          LOG.error("cannot start FastCGI process", e)
          return null
        }
        newHandler.addProcessListener(object : ProcessListener {
          override fun onTextAvailable(text: String, outputType: Key<*>) = text.lines().filter { it.isNotBlank() }.forEach(console::accept)
        })
        newHandler.startNotify()
        handler = newHandler
        port = newPort
      }
      return port
    }

    @Synchronized
    fun reset() {
      handler?.destroyProcess()
      handler = null
    }
  }

  /** Reads the FastCGI records of one request's reply and answers the HTTP client at its end. */
  private inner class ResponseDecoder(private val client: Channel) : ByteToMessageDecoder() {
    private val stdout = Unpooled.buffer()
    private var answered = false

    override fun decode(context: ChannelHandlerContext, input: ByteBuf, out: MutableList<Any>) {
      while (input.readableBytes() >= 8) {
        val start = input.readerIndex()
        val type = input.getUnsignedByte(start + 1).toInt()
        val length = input.getUnsignedShort(start + 4)
        val padding = input.getUnsignedByte(start + 6).toInt()
        if (input.readableBytes() < 8 + length + padding) return
        input.skipBytes(8)
        when (type) {
          STDOUT -> stdout.writeBytes(input, length)
          STDERR -> input.readCharSequence(length, Charsets.UTF_8).lines().filter { it.isNotBlank() }.forEach(console::accept)
          else -> input.skipBytes(length)
        }
        input.skipBytes(padding)
        if (type == END_REQUEST) {
          answer()
          context.close()
        }
      }
    }

    override fun channelInactive(context: ChannelHandlerContext) {
      answer()
      super.channelInactive(context)
    }

    private fun answer() {
      if (answered) return
      answered = true
      val text = stdout.toString(Charsets.ISO_8859_1)
      val headerEnd = Regex("\r?\n\r?\n").find(text)
      if (headerEnd == null) {
        stdout.release()
        sendStatus(client, HttpResponseStatus.BAD_GATEWAY)
        return
      }
      val response = DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK, stdout.skipBytes(headerEnd.range.last + 1))
      for (line in text.substring(0, headerEnd.range.first).lines()) {
        val name = line.substringBefore(':').trim()
        val value = line.substringAfter(':').trim()
        if (name.equals("Status", ignoreCase = true)) response.status = HttpResponseStatus.parseLine(value)
        else response.headers().add(name, value)
      }
      send(client, response)
    }
  }
}
