/*
 * Keeps one buffer, whose kind is tagged by type (0 for a StringBuilder, 2 for a DataWriter, 3 for
 * a String), plus a pending flag. Text gathered in the StringBuilder is flushed into span tokens
 * by appendSpan and buildToken, and pending decides which token class is built. The write methods
 * pass values straight to a DataWriter buffer.
 */
package app.state

import app.state.stubs.DataWriter

open class SpanBuffer {

    /**
     * The secondary constructors set 0, 2 or 3. Only the primary constructor can set any other
     * value, such as the 4 that toString checks.
     */
    @JvmField
    val type: Int

    @JvmField
    val buffer: Any? // StringBuilder, DataWriter or String

    @JvmField
    var pending: Boolean

    /**
     * Stores all three values as given, with no check that buffer matches type.
     */
    constructor(
        pending: Boolean,
        type: Int,
        buffer: Any?
    ) {
        this.type = type
        this.buffer = buffer
        this.pending = pending
    }

    constructor(writer: DataWriter) {
        this.type = 2
        this.buffer = writer
        this.pending = true
    }

    constructor() {
        this.type = 0
        this.buffer = StringBuilder()
        this.pending = false
    }

    constructor(pending: Boolean, text: String) {
        this.type = 3
        this.pending = pending
        this.buffer = text
    }

    /**
     * For the three listed token kinds, buffered text is flushed under the current pending state,
     * and pending is set to true only afterwards, so text written before that token keeps its
     * earlier class. For any other token, including null, pending is cleared first, so the flushed
     * text becomes a PlainSpanToken. The token passed in is never stored; only the flushed token,
     * or null, is returned.
     */
    fun appendSpan(token: SpanToken?, position: TextPosition?, offset: Int): SpanToken? {
        if ((token is SpeedTestState) || (token is PendingSpanToken) || (token is DownloadContinuation)) {
            val flushed: SpanToken? = buildToken(offset, position)
            if (!pending) {
                pending = true
            }
            return flushed
        }
        pending = false
        return buildToken(offset, position)
    }

    /**
     * Empty text yields null and no token. Otherwise the text becomes a PendingSpanToken while
     * pending, or a PlainSpanToken if not, and the builder is cleared. position must be non-null then.
     * This needs the StringBuilder buffer from the no-argument constructor.
     */
    fun buildToken(offset: Int, position: TextPosition?): SpanToken? {
        val text = buffer as StringBuilder

        if (text.length > 0) {
            val token: SpanToken = if (pending) {
                PendingSpanToken(
                    position!!.shifted(offset),
                    text.toString()
                )
            } else {
                PlainSpanToken(
                    position!!.shifted(offset),
                    text.toString()
                )
            }

            // Clearing the builder after emitting keeps the next flush from repeating the same
            // text.
            text.setLength(0)
            return token
        }
        return null
    }

    fun enable() {
        pending = true
    }

    /**
     * stop and finish both just clear pending and have the same effect.
     */
    fun stop() {
        pending = false
    }

    fun finish() {
        pending = false
    }

    /**
     * Each write method casts buffer to DataWriter, so calling it on an instance built around a
     * StringBuilder or a String throws ClassCastException.
     */
    fun writeByte(value: Byte) {
        (buffer as DataWriter).write(value)
    }

    fun writeChar(value: Char) {
        (buffer as DataWriter).writeChar(value)
    }

    fun writeInt(value: Int) {
        (buffer as DataWriter).write(value)
    }

    fun writeLong(value: Long) {
        (buffer as DataWriter).write(value)
    }

    fun writeString(value: String) {
        (buffer as DataWriter).writeText(value)
    }

    fun writeShort(value: Short) {
        (buffer as DataWriter).write(value)
    }

    fun writeStringValue(value: String) {
        (buffer as DataWriter).writeValue(value)
    }

    /**
     * Both hooks do nothing here and can be overridden because the class is open.
     */
    fun onStart() {}
    fun onEnd() {}

    override fun toString(): String {
        // For type 4, pending gives the fixed marker text; otherwise the buffer's own text is
        // returned, or "null" if buffer is null.
        if (type == 4) {
            if (pending) return "FALL_THROUGH"
            return buffer.toString()
        }

        return super.toString()
    }
}
