package org.jetbrains.wip.protocol.css

/** A node's background colors. */
interface GetBackgroundColorsResult
