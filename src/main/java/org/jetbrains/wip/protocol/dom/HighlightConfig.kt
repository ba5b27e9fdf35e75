/*
 * Builds an outgoing protocol message of highlight settings: four boolean flags, seven optional
 * RGBA colours and an optional selector list. Each value is written into the message by the init
 * block under a fixed key as soon as the object is built. The constructor parameters are plain
 * parameters, not properties, so the settings can't be read back or changed on the object
 * afterwards.
 */
package org.jetbrains.wip.protocol.dom

import org.jetbrains.jsonProtocol.OutMessage
import org.jetbrains.jsonProtocol.writeBoolean
import org.jetbrains.jsonProtocol.writeString

class HighlightConfig(showInfo: Boolean = false,
                      showRulers: Boolean = false,
                      showExtensionLines: Boolean = false,
                      displayAsMaterial: Boolean = false,
                      contentColor: RGBA? = null,
                      paddingColor: RGBA? = null,
                      borderColor: RGBA? = null,
                      marginColor: RGBA? = null,
                      eventTargetColor: RGBA? = null,
                      shapeColor: RGBA? = null,
                      shapeMarginColor: RGBA? = null,
                      selectorList: CharSequence? = null) : OutMessage() {
  init {
    writeBoolean(this, "showInfo", showInfo, false)
    writeBoolean(this, "showRulers", showRulers, false)
    writeBoolean(this, "showExtensionLines", showExtensionLines, false)
    writeBoolean(this, "displayAsMaterial", displayAsMaterial, false)
    // The colour parameters may be null, and each one is handed to writeMessage under its own key,
    // null included.
    writeMessage("contentColor", contentColor)
    writeMessage("paddingColor", paddingColor)
    writeMessage("borderColor", borderColor)
    writeMessage("marginColor", marginColor)
    writeMessage("eventTargetColor", eventTargetColor)
    writeMessage("shapeColor", shapeColor)
    writeMessage("shapeMarginColor", shapeMarginColor)
    writeString(this, "selectorList", selectorList, null)
  }
}
