package org.jetbrains.wip.protocol.network

/**
 * @param result True if emulation of network conditions is supported.
 */
interface CanEmulateNetworkConditionsResult {
  /**
   * Reports support only; reading it changes no network conditions.
   */
  val result: Boolean
}
