package org.jetbrains.wip.protocol.dom

/** A color as the page sends it. */
interface RGBAValue
