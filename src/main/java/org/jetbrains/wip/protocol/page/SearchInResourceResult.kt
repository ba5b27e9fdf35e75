/*
 * Wraps the list of search matches found within one resource.
 */
package org.jetbrains.wip.protocol.page

import org.jetbrains.wip.protocol.debugger.SearchMatchValue

interface SearchInResourceResult {
  fun result(): List<SearchMatchValue>
}
