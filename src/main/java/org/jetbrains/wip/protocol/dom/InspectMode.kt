/*
 * Inspect modes whose toString yields their protocol strings.
 */
package org.jetbrains.wip.protocol.dom

enum class InspectMode private constructor(private val protocolValue: String) {
  SEARCH_FOR_NODE("searchForNode"),

  SEARCH_FOR_UA_SHADOW_DOM("searchForUAShadowDOM"),

  SHOW_LAYOUT_EDITOR("showLayoutEditor"),

  NONE("none");


  /**
   * SEARCH_FOR_NODE prints "searchForNode", not the Kotlin constant name.
   */
  override fun toString(): String {
    return protocolValue
  }
}
