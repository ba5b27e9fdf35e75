package org.jetbrains.wip.protocol.network

/**
 * mac is null when the cipher is AEAD and has no separate MAC. keyExchange is an empty string,
 * never null, when not applicable.
 */
interface SecurityDetailsValue {
  /**
   * Protocol name (e.g. "TLS 1.2" or "QUIC").
   */
  fun protocol(): String

  /**
   * Key Exchange used by the connection, or the empty string if not applicable.
   */
  fun keyExchange(): String

  /**
   * Cipher name.
   */
  fun cipher(): String

  /**
   * TLS MAC. Note that AEAD ciphers do not have separate MACs.
   */
  val mac: String?

  /**
   * Certificate ID value.
   */
  val certificateId: Int
}
