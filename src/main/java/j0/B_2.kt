package j0

/** The default path fill type of an icon path (PathFillType.NonZero = 0). */
object B_2 {
    @JvmField val a: Int = 0
}
