package org.jetbrains.wip.protocol.dom

/** A node known by its backend id. */
interface BackendNodeValue
