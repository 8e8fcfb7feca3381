package functions

fun interface Provider {
    fun provide(): Any?
}
