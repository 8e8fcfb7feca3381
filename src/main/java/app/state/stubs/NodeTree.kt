package app.state.stubs


object NodeTree {
    fun findAncestor(node: ScrollConnectionNode): Any? = node.parent
}
