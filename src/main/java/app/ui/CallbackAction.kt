package app.ui

/** A click that answers [callback]; kind 1 answers true (the pairing dialog's confirm). */
class CallbackAction(private val kind: Int, private val callback: (Any?) -> Any?) : () -> Unit {
    override fun invoke() {
        callback(true)
    }
}
