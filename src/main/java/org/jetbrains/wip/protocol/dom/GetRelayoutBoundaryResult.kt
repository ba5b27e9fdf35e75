/*
 * Response type with no members of its own beyond NodeIdentifiable's.
 */
package org.jetbrains.wip.protocol.dom

import org.jetbrains.wip.protocol.NodeIdentifiable

interface GetRelayoutBoundaryResult : NodeIdentifiable
