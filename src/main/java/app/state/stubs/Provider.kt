package app.state.stubs

fun interface Provider {
    fun provide(): Any?
}
