/*
 * Connects to the address on a one-thread Netty event loop and links the channel to a
 * FirefoxCommandProcessor. The processor's write callback sends on the channel, and PacketDecoder
 * passes each whole incoming packet to processIncomingJson. When the channel closes from either
 * side, the processor is marked closed and its waiting requests are cancelled.
 */
package com.jetbrains.firefox

import io.netty.bootstrap.Bootstrap
import io.netty.buffer.ByteBuf
import io.netty.channel.Channel
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInitializer
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioSocketChannel
import io.netty.handler.codec.ByteToMessageDecoder
import org.jetbrains.concurrency.Promise
import org.jetbrains.io.JsonReaderEx
import java.net.InetSocketAddress

/**
 * A connection to a Firefox debugger server: incoming `length:json` packets go to the command
 * processor, and its requests are written with the same framing.
 */
internal class FirefoxConnection(address: InetSocketAddress) {
  private val group = NioEventLoopGroup(1)
  private lateinit var channel: Channel

  val commandProcessor = FirefoxCommandProcessor {
    FirefoxCommandProcessor.write(it, channel)
    true
  }

  /** Resolved by the server's greeting. */
  val greeting: Promise<*> = commandProcessor.addInitialMessageHandler()

  /**
   * sync() blocks the constructing thread until the connection is made and rethrows the failure
   * otherwise, so no instance exists without a connected channel.
   */
  init {
    channel = Bootstrap().group(group).channel(NioSocketChannel::class.java)
      .handler(object : ChannelInitializer<SocketChannel>() {
        override fun initChannel(ch: SocketChannel) {
          ch.pipeline().addLast(PacketDecoder())
        }
      })
      .connect(address).sync().channel()
    channel.closeFuture().addListener {
      commandProcessor.closed()
      commandProcessor.cancelWaitingRequests()
    }
  }

  fun close() {
    channel.close().sync()
    group.shutdownGracefully()
  }

  private inner class PacketDecoder : ByteToMessageDecoder() {
    /**
     * Consumes as many whole packets as the buffer holds and returns at the first incomplete one,
     * whose bytes stay for the next call; nothing is added to out.
     */
    override fun decode(context: ChannelHandlerContext, input: ByteBuf, out: MutableList<Any>) {
      while (true) {
        val colon = input.indexOf(input.readerIndex(), input.writerIndex(), ':'.code.toByte())
        if (colon < 0) return
        val length = input.toString(input.readerIndex(), colon - input.readerIndex(), Charsets.US_ASCII).toInt()
        // The length counts bytes after the colon: for 12:{"from":"x"} the colon is at 2 and the
        // buffer ends at 15, so 15 - 2 - 1 = 12 bytes are present and the packet is read.
        if (input.writerIndex() - colon - 1 < length) return
        input.readerIndex(colon + 1)
        commandProcessor.processIncomingJson(JsonReaderEx(input.readCharSequence(length, Charsets.UTF_8)))
      }
    }
  }
}
