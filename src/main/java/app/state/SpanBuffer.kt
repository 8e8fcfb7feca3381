package app.state

import app.state.stubs.DataWriter

open class SpanBuffer {

    @JvmField
    val type: Int

    @JvmField
    val buffer: Any? // StringBuilder, DataWriter or String

    @JvmField
    var pending: Boolean

    constructor(
        pending: Boolean,
        type: Int,
        buffer: Any?
    ) {
        this.type = type
        this.buffer = buffer
        this.pending = pending
    }

    constructor(c: DataWriter) {
        this.type = 2
        this.buffer = c
        this.pending = true
    }

    constructor() {
        this.type = 0
        this.buffer = StringBuilder()
        this.pending = false
    }

    constructor(b: Boolean, c: String) {
        this.type = 3
        this.pending = b
        this.buffer = c
    }

    /**
     * Text before one of the three marker tokens is flushed with the current pending state, and
     * then pending is turned on. Any other token turns pending off first, so its flushed text
     * becomes a PlainSpanToken.
     */
    fun appendSpan(t0: SpanToken?, p0: TextPosition?, i: Int): SpanToken? {
        if ((t0 is SpeedTestState) || (t0 is SampleFilter) || (t0 is DownloadContinuation)) {
            val type3: SpanToken? = buildToken(i, p0)
            if (!pending) {
                pending = true
            }
            return type3
        }
        pending = false
        return buildToken(i, p0)
    }

    /**
     * Empty text yields null and no token. Otherwise the text becomes a SampleFilter while
     * pending, or a PlainSpanToken if not, and the builder is cleared. p0 must be non-null then.
     * This needs the StringBuilder buffer from the no-argument constructor.
     */
    fun buildToken(i: Int, p0: TextPosition?): SpanToken? {
        val c = buffer as StringBuilder

        if (c.length > 0) {
            val token: SpanToken = if (pending) {
                SampleFilter(
                    p0!!.shifted(i),
                    c.toString()
                )
            } else {
                PlainSpanToken(
                    p0!!.shifted(i),
                    c.toString()
                )
            }

            c.setLength(0)
            return token
        }
        return null
    }

    fun enable() {
        pending = true
    }

    fun stop() {
        pending = false
    }

    fun finish() {
        pending = false
    }

    fun writeByte(b: Byte) {
        (buffer as DataWriter).write(b)
    }

    fun writeChar(c: Char) {
        (buffer as DataWriter).writeChar(c)
    }

    fun writeInt(i: Int) {
        (buffer as DataWriter).write(i)
    }

    fun writeLong(l: Long) {
        (buffer as DataWriter).write(l)
    }

    fun writeString(v: String) {
        (buffer as DataWriter).writeText(v)
    }

    fun writeShort(s: Short) {
        (buffer as DataWriter).write(s)
    }

    fun writeStringValue(value: String) {
        (buffer as DataWriter).writeValue(value)
    }

    fun onStart() {}
    fun onEnd() {}

    override fun toString(): String {
        // Type 4 comes only from the primary constructor.
        if (type == 4) {
            if (pending) return "FALL_THROUGH"
            return buffer.toString()
        }

        return super.toString()
    }
}
