package ui.traversal

import androidx.compose.runtime.collection.MutableVector
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.pop
import androidx.compose.ui.node.requireLayoutCoordinates
import androidx.compose.ui.node.requireLayoutNode
import androidx.compose.ui.unit.toSize

/**
 * Walks up the modifier node tree from [node] to the nearest [UpdateAction] ancestor and
 * asks it to bring the node into view.
 *
 * The bounds come from [dismiss], or, when it is absent or returns `null`, from the size
 * of the node's layout coordinates while they are attached.
 *
 * Does nothing when [node] is not attached or no such ancestor exists.
 */
suspend fun findAncestor(
    node: DelegatableNode,
    dismiss: (() -> Rect?)? = null
) {
    if (!node.node.isAttached) {
        return
    }

    // Bit tested against both aggregate and per-node kind sets; a node or subtree without it is
    // skipped.
    val mask = 524288

    check(node.node.isAttached) { "visitAncestors called on an unattached node" }

    // Starts at the parent, so the node itself is never a candidate.
    var c: Modifier.Node? = node.node.parent
    var layoutNode: LayoutNode? = node.requireLayoutNode()
    var ancestor: UpdateAction? = null

    search@ while (layoutNode != null) {
        // A layout node whose chain carries no node with the bit is skipped whole.
        if (layoutNode.nodes.head.aggregateChildKindSet and mask != 0) {
            while (c != null) {
                if (c.kindSet and mask != 0) {
                    // Walks c and its delegates depth-first; the stack is only allocated once a
                    // node has two or more matching delegates.
                    var node: Modifier.Node? = c
                    var mutVector: MutableVector<Modifier.Node>? = null

                    while (node != null) {
                        if (node is UpdateAction) {
                            ancestor = node
                            break@search
                        }
                        if (node.kindSet and mask != 0 && node is DelegatingNode) {
                            // Descend into the delegates; a single match is followed directly,
                            // several matches are stacked and visited one by one.
                            var m = 0
                            var item = node.delegate
                            while (item != null) {
                                if (item.kindSet and mask != 0) {
                                    m++

                                    if (m == 1) {
                                        node = item
                                    } else {
                                        // On a second match the first match, still held in node,
                                        // moves onto the stack so both get visited.
                                        val vector = mutVector
                                            ?: MutableVector<Modifier.Node>(16).also { mutVector = it }
                                        if (node != null) {
                                            vector.add(node)
                                            node = null
                                        }
                                        vector.add(item)
                                    }
                                }
                                item = item.child
                            }
                            if (m == 1) {
                                // A single match is examined next without touching the stack.
                                continue
                            }
                        }
                        // Resumes with the next stacked delegate; with none left the scan goes on
                        // at c.parent.
                        node = mutVector.pop()
                    }
                }
                c = c.parent
            }
        }

        layoutNode = layoutNode.parent
        // The parent layout node's chain is scanned from its tail through parent links.
        c = layoutNode?.nodes?.tail
    }

    val parent = ancestor ?: return
    val coordinates = node.requireLayoutCoordinates()

    parent.bringChildIntoView(coordinates) {
        // A non-null Rect from dismiss wins; otherwise the full size at the origin, or null once
        // detached.
        dismiss?.invoke()
            ?: coordinates.takeIf { it.isAttached }?.size?.toSize()?.toRect()
    }
}
