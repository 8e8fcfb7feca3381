/*
 * Fold step that joins node strings with ", ", adding no separator while the text so far is empty.
 */
package app.compose.modifier

class Joiner: Function2<String, Node, String> {
    override fun invoke(s: String, node: Node): String =
        if (s.isEmpty()) "$node" else "$s, $node"

    companion object {
        val instance: Function2<String, Node, String> = Joiner()
    }
}
