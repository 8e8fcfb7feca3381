package tree

import nestedscroll.ScrollConnectionNode

object NodeTree {
    fun findAncestor(node: ScrollConnectionNode): Any? = node.parent
}
