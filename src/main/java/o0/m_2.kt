package o0

/** A pointer-hover node: [r] is whether the cursor is in its bounds. */
class m_2 {
    @JvmField
    var r: Boolean = false
}
