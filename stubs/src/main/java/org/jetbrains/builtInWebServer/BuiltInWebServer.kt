// Stands in for the host IDE's built-in web server: a Netty HTTP server on loopback that maps
// /<project name>/<path> to the project's files, asks the registered file handlers first, and serves
// the plain file when none of them takes the request.
package org.jetbrains.builtInWebServer

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import io.netty.bootstrap.ServerBootstrap
import io.netty.buffer.Unpooled
import io.netty.channel.Channel
import io.netty.channel.ChannelFutureListener
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInitializer
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioServerSocketChannel
import io.netty.handler.codec.http.*
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files

abstract class WebServerFileHandler {
  companion object {
    @JvmField val EP_NAME = ExtensionPointName.create<WebServerFileHandler>("org.jetbrains.webServerFileHandler")
  }

  abstract fun process(pathInfo: PathInfo, canonicalPath: CharSequence, project: Project, request: FullHttpRequest, channel: Channel, projectNameIfNotCustomHost: String?): Boolean
}

/** A requested file of a project: the file and the project folder it was found in. */
class PathInfo(val ioFile: File, val root: VirtualFile) {
  val file = VirtualFile(ioFile)
  val fileType get() = file.fileType
}

/** The request path the client used: `/<project name>/<path in the project>`. */
fun getRequestPath(canonicalPath: CharSequence, projectNameIfNotCustomHost: String?) =
  if (projectNameIfNotCustomHost == null) "/$canonicalPath" else "/$projectNameIfNotCustomHost/$canonicalPath"

class BuiltInWebServer(private val projects: List<Project>) {
  private val group = NioEventLoopGroup(2)
  private lateinit var channel: Channel

  val port get() = (channel.localAddress() as InetSocketAddress).port

  fun start(port: Int): BuiltInWebServer {
    channel = ServerBootstrap().group(group).channel(NioServerSocketChannel::class.java)
      .childHandler(object : ChannelInitializer<SocketChannel>() {
        override fun initChannel(ch: SocketChannel) {
          ch.pipeline().addLast(HttpServerCodec(), HttpObjectAggregator(1 shl 20), RequestHandler())
        }
      })
      .bind(InetSocketAddress("127.0.0.1", port)).sync().channel()
    return this
  }

  fun stop() {
    channel.close().sync()
    group.shutdownGracefully()
  }

  private inner class RequestHandler : SimpleChannelInboundHandler<FullHttpRequest>() {
    override fun channelRead0(context: ChannelHandlerContext, request: FullHttpRequest) {
      val path = QueryStringDecoder(request.uri()).path().removePrefix("/")
      val projectName = path.substringBefore('/')
      val canonicalPath = path.substringAfter('/', "")
      val project = projects.firstOrNull { it.name == projectName }
      // The file is looked up only under the project's base path here, whereas the IDE's server
      // also resolves request paths through the project's other roots.
      val file = project?.let { File(it.basePath, canonicalPath) }
      if (project == null || file == null || !file.isFile) {
        sendStatus(context.channel(), HttpResponseStatus.NOT_FOUND)
        return
      }
      val pathInfo = PathInfo(file, VirtualFile(File(project.basePath)))
      // Every handler gets the first path segment as projectNameIfNotCustomHost, since this stub
      // has no custom hosts; the IDE's server passes null there when the request came in under a
      // custom host name.
      if (WebServerFileHandler.EP_NAME.extensions.any { it.process(pathInfo, canonicalPath, project, request, context.channel(), projectName) }) {
        return
      }
      val response = DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK, Unpooled.wrappedBuffer(file.readBytes()))
      response.headers().set(HttpHeaderNames.CONTENT_TYPE, Files.probeContentType(file.toPath()) ?: "application/octet-stream")
      send(context.channel(), response)
    }
  }
}

fun sendStatus(channel: Channel, status: HttpResponseStatus) {
  send(channel, DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status, Unpooled.copiedBuffer(status.toString(), Charsets.UTF_8)))
}

/** Sends the response and closes the connection. */
fun send(channel: Channel, response: FullHttpResponse) {
  HttpUtil.setContentLength(response, response.content().readableBytes().toLong())
  response.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.CLOSE)
  channel.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE)
}
