package app.state.stubs

/** Thread id to value map, copied on write. */
class ThreadMap(val keys: LongArray, val values: Array<Any?>) {
    fun find(id: Long): Int = keys.indexOf(id)

    fun newWith(id: Long, value: Any?): ThreadMap = ThreadMap(keys + id, values + value)
}

object ThreadMaps {
    val empty = ThreadMap(LongArray(0), arrayOf())
}
