package org.jetbrains.wip.protocol.dom

/** A node's box model. */
interface BoxModelValue
