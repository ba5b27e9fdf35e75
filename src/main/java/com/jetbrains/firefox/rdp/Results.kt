/*
 * Declares the accessor interfaces, one per reply or event shape, that readProtocolObject fills
 * from JSON. Values such as prototypes, properties and variable bindings stay as raw Gson
 * JsonElements.
 */
package com.jetbrains.firefox.rdp

import com.google.gson.JsonElement

/** The replies and events of the Firefox remote debugging protocol that the command processor reads. */
interface ListTabsResult {
  fun tabs(): List<Tab>

  fun selected(): Int
}

interface Tab {
  fun actor(): String

  /**
   * Only title is nullable here; actor and url are declared non-null.
   */
  fun title(): String?

  fun url(): String
}

interface AttachToTabResult {
  fun threadActor(): String
}

interface ThreadInterrupted {
  fun why(): Why

  /**
   * why() yields a nested object that holds the type string, not the string itself.
   */
  interface Why {
    fun type(): String
  }
}

interface SetBreakpointResult {
  fun actor(): String
}

interface SourcesResult {
  fun sources(): List<Source>
}

interface Source {
  fun actor(): String

  fun url(): String
}

interface SourceResult {
  fun source(): String
}

interface FramesResult {
  fun frames(): List<Frame>
}

interface Frame {
  fun actor(): String

  fun where(): Location
}

interface Location {
  fun url(): String

  fun line(): Int
}

interface PrototypeAndPropertiesResult {
  fun prototype(): JsonElement

  fun ownProperties(): Map<String, JsonElement>
}

interface PropertyResult {
  fun descriptor(): JsonElement
}

interface PrototypeResult {
  fun prototype(): JsonElement
}

interface Bindings {
  fun variables(): Map<String, JsonElement>
}
