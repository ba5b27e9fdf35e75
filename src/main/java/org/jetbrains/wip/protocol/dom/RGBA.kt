package org.jetbrains.wip.protocol.dom

import org.jetbrains.jsonProtocol.OutMessage
import org.jetbrains.jsonProtocol.writeDouble

/** A color: red, green and blue from 0 to 255, and alpha from 0 to 1 (left out: 1). */
class RGBA(r: Int, g: Int, b: Int, a: Double = Double.NaN) : OutMessage() {
  init {
    writeInt("r", r)
    writeInt("g", g)
    writeInt("b", b)
    writeDouble("a", a, Double.NaN)
  }
}
