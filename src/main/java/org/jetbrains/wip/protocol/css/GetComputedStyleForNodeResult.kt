package org.jetbrains.wip.protocol.css

/** A node's computed style. */
interface GetComputedStyleForNodeResult
