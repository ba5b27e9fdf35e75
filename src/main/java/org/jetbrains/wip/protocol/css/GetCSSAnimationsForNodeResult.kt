package org.jetbrains.wip.protocol.css

/** A node's CSS animations. */
interface GetCSSAnimationsForNodeResult
