/*
 * Opens a client channel to a V8 debugger and builds a VM on it whose startCommunication resolves
 * the promise at once and marks JB debugger support as not required. The same promise is handed to
 * connect and returned to the caller.
 */
package org.jetbrains.v8

import com.intellij.openapi.util.Pair
import io.netty.channel.Channel
import io.netty.channel.ChannelInitializer
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise
import org.jetbrains.debugger.DebugEventListener
import org.jetbrains.io.connect
import org.jetbrains.io.oioClientBootstrap
import org.jetbrains.v8.protocol.ScriptsMessage
import com.intellij.util.EventDispatcher
import java.net.InetSocketAddress

fun createStandaloneHeadlessV8Vm(address: InetSocketAddress): Promise<V8Vm> {
  val result = AsyncPromise<V8Vm>()
  val bootstrap = oioClientBootstrap()
  bootstrap.handler(object : ChannelInitializer<Channel>() {
    override fun initChannel(channel: Channel) {
      val eventDispatcher = EventDispatcher.create(DebugEventListener::class.java)
      // The object is never stored: StandaloneV8Vm's init adds the decoder to this channel, and
      // the decoder's callback later calls the startCommunication override below.
      object : StandaloneV8Vm(channel, eventDispatcher.multicaster, result) {
        override fun startCommunication(vmResult: AsyncPromise<in V8Vm>) {
          vmResult.setResult(this)
          jbDebuggerSupportInstalled.setError("JB Debugger support is not required")
          bootstrapped = true
        }
      }
    }
  })
  connect(bootstrap, address, result)
  return result
}

/**
 * Sends a scripts request and maps each returned script to a pair of its name and source.
 */
fun V8Vm.listScripts() = commandProcessor.send(ScriptsMessage(true)).then { it.map { Pair.create(it.name, it.source) } }
