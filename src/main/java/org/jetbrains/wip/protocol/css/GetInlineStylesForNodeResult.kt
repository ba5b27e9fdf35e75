package org.jetbrains.wip.protocol.css

/** A node's inline styles. */
interface GetInlineStylesForNodeResult
