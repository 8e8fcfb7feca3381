package app.state.stubs

/**
 * Output that [app.state.SpanBuffer] writes its values to when built around a writer.
 */
interface DataWriter {
    fun write(b: Byte)
    fun writeChar(c: Char)
    fun write(i: Int)
    fun write(l: Long)
    fun writeText(v: String)
    fun write(s: Short)
    fun writeValue(v: String)
}
