// Stands in for the host IDE's Netty helpers: a blocking (OIO) client bootstrap, connecting it, and
// logging a channel's exceptions.
@file:Suppress("DEPRECATION")
package org.jetbrains.io

import com.intellij.openapi.diagnostic.Logger
import io.netty.bootstrap.Bootstrap
import io.netty.buffer.ByteBuf
import io.netty.channel.Channel
import io.netty.channel.ChannelHandler
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter
import io.netty.channel.ChannelOption
import io.netty.channel.oio.OioEventLoopGroup
import io.netty.channel.socket.oio.OioSocketChannel
import org.jetbrains.concurrency.AsyncPromise
import java.net.InetSocketAddress

fun oioClientBootstrap(): Bootstrap = Bootstrap().group(OioEventLoopGroup(1)).channel(OioSocketChannel::class.java).option(ChannelOption.TCP_NODELAY, true)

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
