package app.state

/**
 * A piece of text that [SpanBuffer] flushes, with the position it starts at.
 */
interface SpanToken

class TextPosition(val offset: Int) {
    fun shifted(by: Int): TextPosition = TextPosition(offset + by)
}

class PlainSpanToken(val position: TextPosition, val text: String) : SpanToken

class PendingSpanToken(val position: TextPosition, val text: String) : SpanToken

/**
 * Marker tokens: text before one of these, or before a [PendingSpanToken], is flushed and pending is turned on.
 */
class SpeedTestState : SpanToken

class DownloadContinuation : SpanToken
