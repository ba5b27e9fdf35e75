/*
 * Response whose highlight is a nested JsonObjectBased type without typed fields.
 */
package org.jetbrains.wip.protocol.dom

import org.jetbrains.jsonProtocol.JsonObjectBased

interface GetHighlightObjectForTestResult {
  fun highlight(): Highlight

  interface Highlight: JsonObjectBased
}
