package app.state.stubs


open class ScrollConnectionNode(val parent: ScrollConnectionNode?) {
    var attached = false

    open suspend fun postFling(consumed: Long, available: Long): FlingVelocity = FlingVelocity(0L)

    open suspend fun preFling(available: Long): FlingVelocity = FlingVelocity(0L)
}
