package org.jetbrains.wip.protocol.css

/** The platform fonts a node uses. */
interface GetPlatformFontsForNodeResult
