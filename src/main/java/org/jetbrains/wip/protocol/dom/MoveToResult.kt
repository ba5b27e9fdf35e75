/*
 * Result type that adds nothing beyond the NodeIdentifiable members it inherits.
 */
package org.jetbrains.wip.protocol.dom

import org.jetbrains.wip.protocol.NodeIdentifiable

interface MoveToResult : NodeIdentifiable
