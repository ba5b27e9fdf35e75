package org.jetbrains.wip.protocol.network

/**
 * Validity dates are plain Doubles; no unit or epoch is defined here.
 */
interface CertificateDetailsValue {
  fun subject(): CertificateSubjectValue

  /**
   * Name of the issuing CA.
   */
  fun issuer(): String

  /**
   * Certificate valid from date.
   */
  val validFrom: Double

  /**
   * Certificate valid to (expiration) date
   */
  val validTo: Double
}
