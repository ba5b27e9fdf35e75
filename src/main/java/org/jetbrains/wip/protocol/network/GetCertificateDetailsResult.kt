/*
 * Result type exposing a single certificate details value.
 */
package org.jetbrains.wip.protocol.network

interface GetCertificateDetailsResult {
  fun result(): CertificateDetailsValue
}
