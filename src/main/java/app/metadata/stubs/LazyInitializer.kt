package app.metadata.stubs

import androidx.room.RoomDatabase
import app.metadata.BaseCache

/**
 * Lazy value of [owner]; id 21 compiles the owner's shared statement from its sql.
 */
class LazyInitializer(@JvmField val id: Int, @JvmField val owner: Any?) : () -> Any? {
    override fun invoke(): Any? {
        val cache = owner as BaseCache
        return (cache.signature as RoomDatabase).compileStatement(cache.sql)
    }
}
