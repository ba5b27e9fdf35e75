/*
 * Read-only view of one property of a remote object: its value or getter and setter, plus its
 * flags.
 */
package org.jetbrains.wip.protocol.runtime

interface PropertyDescriptor {
  fun name(): String

  val value: RemoteObjectValue?

  val writable: Boolean

  val get: RemoteObjectValue?

  val set: RemoteObjectValue?

  val configurable: Boolean

  val enumerable: Boolean

  val wasThrown: Boolean

  val isOwn: Boolean

  val symbol: RemoteObjectValue?
}
