package org.jetbrains.wip.protocol.css

/** A CSS style declaration. */
interface CSSStyleValue
