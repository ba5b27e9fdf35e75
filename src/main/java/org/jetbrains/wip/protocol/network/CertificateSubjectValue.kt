package org.jetbrains.wip.protocol.network

/**
 * SAN names and IP addresses are returned as plain strings.
 */
interface CertificateSubjectValue {
  /**
   * Subject common name.
   */
  fun name(): String

  /**
   * Subject Alternative Name (SAN) DNS names.
   */
  fun sanDnsNames(): List<String>

  /**
   * Subject Alternative Name (SAN) IP addresses.
   */
  fun sanIpAddresses(): List<String>
}
