/*
 * Result type that adds no members beyond what NodeIdentifiable declares.
 */
package org.jetbrains.wip.protocol.dom

import org.jetbrains.wip.protocol.NodeIdentifiable

interface CopyToResult : NodeIdentifiable {
}
