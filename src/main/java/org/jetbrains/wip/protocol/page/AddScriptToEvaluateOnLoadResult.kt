/*
 * Result holding one value, a string identifier, and nothing else.
 */
package org.jetbrains.wip.protocol.page

interface AddScriptToEvaluateOnLoadResult {
  fun identifier(): String
}
