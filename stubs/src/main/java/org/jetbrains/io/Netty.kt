// Stands in for the host IDE's Netty helpers: a client bootstrap (NIO on daemon threads, so that a write
// from any thread goes out at once and the program can end), connecting it, and logging a channel's exceptions.
package org.jetbrains.io

import com.intellij.openapi.diagnostic.Logger
import io.netty.bootstrap.Bootstrap
import io.netty.buffer.ByteBuf
import io.netty.channel.Channel
import io.netty.channel.ChannelHandler
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter
import io.netty.channel.ChannelOption
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.nio.NioSocketChannel
import io.netty.util.concurrent.DefaultThreadFactory
import org.jetbrains.concurrency.AsyncPromise
import java.net.InetSocketAddress

fun oioClientBootstrap(): Bootstrap = Bootstrap().group(NioEventLoopGroup(1, DefaultThreadFactory("client", true))).channel(NioSocketChannel::class.java).option(ChannelOption.TCP_NODELAY, true)

/** Connects; a failure rejects the promise. Gives the channel, or null. */
fun connect(bootstrap: Bootstrap, address: InetSocketAddress, promise: AsyncPromise<*>): Channel? {
  val future = bootstrap.connect(address).awaitUninterruptibly()
  if (future.isSuccess) {
    return future.channel()
  }
  promise.setError(future.cause() ?: RuntimeException("Cannot connect to $address"))
  return null
}

object ChannelBufferToString {
  fun writeIntAsAscii(value: Int, buffer: ByteBuf) = org.jetbrains.io.writeIntAsAscii(value, buffer)
}

@ChannelHandler.Sharable
class ChannelExceptionHandler private constructor() : ChannelInboundHandlerAdapter() {
  override fun exceptionCaught(context: ChannelHandlerContext, cause: Throwable) {
    Logger.getInstance(ChannelExceptionHandler::class.java).error(cause)
    context.close()
  }

  companion object {
    private val INSTANCE = ChannelExceptionHandler()

    fun getInstance() = INSTANCE
  }
}
