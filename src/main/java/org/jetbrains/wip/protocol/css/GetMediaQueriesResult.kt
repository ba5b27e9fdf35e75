package org.jetbrains.wip.protocol.css

/** The page's media queries. */
interface GetMediaQueriesResult
