/*
 * Response type that adds nothing beyond what NodeIdentifiable declares.
 */
package org.jetbrains.wip.protocol.dom

import org.jetbrains.wip.protocol.NodeIdentifiable

interface GetNodeForLocationResult : NodeIdentifiable {
}
