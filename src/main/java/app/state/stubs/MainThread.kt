package app.state.stubs

object MainThread {
    val id: Long = android.os.Looper.getMainLooper().thread.id
}
