package org.jetbrains.wip.protocol.debugger

/** A match of a search in a resource. */
interface SearchMatchValue
