package app.transfer.ui

/** Maps a lazy list index to [content] applied to the item at that index. */
class IndexedItemLambda(val content: (Any?) -> Any?, val items: List<*>, val selector: Int) : (Int) -> Any? {
    /**
     * Every selector does the same thing; an out-of-range index throws.
     */
    override fun invoke(index: Int): Any? = when (selector) {
        0 -> content.invoke(items.get(index))
        1 -> content.invoke(items.get(index))
        else -> content.invoke(items.get(index))
    }
}
