package org.jetbrains.wip.protocol.css

/** The rules that match a node. */
interface GetMatchedStylesForNodeResult
