/*
 * Builds the JSON text of one page command: the id set by finalize, the method name and the params
 * written through OutMessage, wrapped in one object whenever buffer is read.
 */
package org.jetbrains.wip.protocol

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.netty.buffer.ByteBuf
import io.netty.buffer.Unpooled
import org.jetbrains.jsonProtocol.OutMessage
import org.jetbrains.jsonProtocol.Request

/** A command to the page: `{"id":…,"method":…,"params":{…}}`; its writer writes the params. */
open class WipRequest<RESULT>(override val methodName: String) : OutMessage(), Request<RESULT> {
  /**
   * Stays -1 until finalize sets the sequence id that the reply's id is matched against.
   */
  private var id = -1

  override fun finalize(id: Int) {
    this.id = id
  }

  override val buffer: ByteBuf
    get() {
      val message = JsonObject()
      message.addProperty("id", id)
      message.addProperty("method", methodName)
      message.add("params", JsonParser.parseString(super.buffer.toString(Charsets.UTF_8)))
      return Unpooled.copiedBuffer(message.toString(), Charsets.UTF_8)
    }
}
