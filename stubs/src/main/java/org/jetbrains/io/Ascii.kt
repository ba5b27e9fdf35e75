// Stands in for the host IDE's helper of the same name.
package org.jetbrains.io

import io.netty.buffer.ByteBuf

/** Writes the number in decimal ASCII digits. */
fun writeIntAsAscii(value: Int, buffer: ByteBuf) {
  buffer.writeCharSequence(value.toString(), Charsets.US_ASCII)
}
