/*
 * Each method passes one reply or event interface class to readProtocolObject, along with the
 * reader and nextName unchanged, and returns what it builds. The class keeps no state, so one
 * instance can serve every packet.
 */
package com.jetbrains.firefox.rdp

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.jsonProtocol.readProtocolObject

/**
 * Reads replies and events into their protocol types through the generic protocol reader.
 */
class FirefoxProtocolReaderImpl {
  fun readListTabsResult(reader: JsonReaderEx, nextName: String?) = readProtocolObject(ListTabsResult::class.java, reader, nextName)

  fun readAttachToTabResult(reader: JsonReaderEx, nextName: String?) = readProtocolObject(AttachToTabResult::class.java, reader, nextName)

  /**
   * ThreadInterrupted is the reply type of both attachToThread and interrupt in FirefoxRequest,
   * and also what the paused listener callback receives.
   */
  fun readThreadInterrupted(reader: JsonReaderEx, nextName: String?) = readProtocolObject(ThreadInterrupted::class.java, reader, nextName)

  fun readSetBreakpointResult(reader: JsonReaderEx, nextName: String?) = readProtocolObject(SetBreakpointResult::class.java, reader, nextName)

  fun readSourcesResult(reader: JsonReaderEx, nextName: String?) = readProtocolObject(SourcesResult::class.java, reader, nextName)

  /**
   * Reads a single Source, the type FirefoxListener.scriptAdded receives; readSourcesResult reads
   * the list form.
   */
  fun readSource(reader: JsonReaderEx, nextName: String?) = readProtocolObject(Source::class.java, reader, nextName)

  fun readSourceResult(reader: JsonReaderEx, nextName: String?) = readProtocolObject(SourceResult::class.java, reader, nextName)

  fun readFramesResult(reader: JsonReaderEx, nextName: String?) = readProtocolObject(FramesResult::class.java, reader, nextName)

  /**
   * The prototype and property values come back as Gson JsonElements, as declared in Results.
   */
  fun readPrototypeAndPropertiesResult(reader: JsonReaderEx, nextName: String?) =
    readProtocolObject(PrototypeAndPropertiesResult::class.java, reader, nextName)

  fun readPropertyResult(reader: JsonReaderEx, nextName: String?) = readProtocolObject(PropertyResult::class.java, reader, nextName)

  fun readPrototypeResult(reader: JsonReaderEx, nextName: String?) = readProtocolObject(PrototypeResult::class.java, reader, nextName)

  fun readBindings(reader: JsonReaderEx, nextName: String?) = readProtocolObject(Bindings::class.java, reader, nextName)
}
