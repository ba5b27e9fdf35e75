// Stands in for the host IDE's source map types: only the members this project calls. Decoding
// hands on to Closure Compiler's source map consumer (version 3 maps).
package org.jetbrains.debugger.sourcemap

import com.google.debugging.sourcemap.SourceMapConsumerV3
import com.intellij.util.Url
import com.intellij.util.Urls

/** One mapping: a generated position and the source position and name it maps to (lines and columns from 0). */
class MappingEntry(val generatedLine: Int, val generatedColumn: Int,
                   val source: Int, val sourceLine: Int, val sourceColumn: Int, val name: String?)

class SourceMap(val mappings: List<MappingEntry>, val sourceResolver: SourceResolver)

class SourceResolver(rawSources: List<String>, trimFileScheme: Boolean, baseFileUrl: Url?, val sourceContents: List<String?>?) {
  val canonicalizedSources: List<Url> = rawSources.map { raw ->
    val path = if (trimFileScheme) raw.removePrefix("file://") else raw
    if (baseFileUrl == null || path.startsWith("/") || "://" in path) Urls.newUrl(baseFileUrl?.scheme ?: "file", path)
    else Urls.newUrl(baseFileUrl.scheme, baseFileUrl.path.substringBeforeLast('/') + "/" + path)
  }
}

/** Decodes a version 3 source map; a map that cannot be decoded throws. */
fun decodeSourceMap(text: CharSequence, sourceResolverFactory: (sourceUrls: List<String>, sourceContents: List<String?>?) -> SourceResolver): SourceMap? {
  val consumer = SourceMapConsumerV3()
  val mappings = ArrayList<MappingEntry>()
  val sources: List<String>
  try {
    consumer.parse(text.toString())
    sources = consumer.originalSources.toList()
    consumer.visitMappings { sourceName, symbolName, sourceStart, generatedStart, _ ->
      mappings.add(MappingEntry(generatedStart.line, generatedStart.column, sources.indexOf(sourceName),
                                sourceStart.line, sourceStart.column, symbolName))
    }
  }
  catch (e: AssertionError) {
    // the consumer asserts on a malformed mappings string
    throw IllegalArgumentException(e.message, e)
  }
  return SourceMap(mappings, sourceResolverFactory(sources, consumer.originalSourcesContent?.toList()))
}
