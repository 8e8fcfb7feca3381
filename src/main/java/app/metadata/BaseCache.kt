/*
 * Backs three kinds of cache that share one set of untyped fields, where the constructor used
 * fixes kind and what each field holds. Kind 1 hands out a lazily compiled shared Room statement,
 * kind 0 collects visited annotations into a list and publishes it to the annotation store, and
 * kind 2 holds an element, context and source. Each method casts the fields for its own kind, so
 * calling it on another kind fails a cast.
 */
package app.metadata

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import app.metadata.stubs.ElementContext
import app.metadata.stubs.DeclarationSource
import app.metadata.stubs.ModelElement
import app.metadata.stubs.ClassId
import app.metadata.stubs.QualifiedName
import app.metadata.stubs.SourceElement
import app.metadata.stubs.LazyInitializer
import app.metadata.stubs.AnnotationStore
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

abstract class BaseCache : CacheLookup {

    @JvmField
    val state: Any?

    @JvmField
    val provider: Any?

    @JvmField
    val signature: Any?

    @JvmField
    val kind: Int

    constructor(element: ModelElement, context: ElementContext, source: DeclarationSource) {
        kind = 2
        signature = element
        state = context
        provider = source
    }

    constructor(database: RoomDatabase) {
        kind = 1
        signature = database
        state = AtomicBoolean(false)
        // the shared statement is created on first use
        provider = lazy(LazyInitializer(21, this))
    }

    constructor(owner: AnnotationStore, signature: Signature) {
        kind = 0
        provider = owner
        this.signature = signature
        state = ArrayList<Any?>()
    }

    abstract val sql: String
    abstract val descriptor: QualifiedName

    open fun acquireStatement(): SupportSQLiteStatement {
        val database = signature as RoomDatabase
        database.assertNotMainThread()
        // The first caller to flip the flag gets the shared statement; while it is held, every
        // other call compiles a new one.
        return if ((state as AtomicBoolean).compareAndSet(false, true)) {
            (provider as Lazy<*>).value as SupportSQLiteStatement
        } else {
            database.compileStatement(sql)
        }
    }

    override fun finish() {
        val results = state as ArrayList<*>
        // An empty list is not stored, so signatures with no annotations get no entry in the
        // store.
        if (results.isNotEmpty()) {
            @Suppress("UNCHECKED_CAST")
            ((provider as AnnotationStore).annotations as HashMap<Any?, Any?>)[signature as Signature] = results
        }
    }

    open fun releaseStatement(statement: SupportSQLiteStatement) {
        // Only returning the shared statement frees it; any other statement leaves the flag as it
        // is.
        if (statement === (provider as Lazy<*>).value) {
            (state as AtomicBoolean).set(false)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun visitAnnotation(classId: ClassId, source: SourceElement): AnnotationVisitor =
        ((provider as AnnotationStore).loader as AnnotationLoader)
            .collectAnnotation(classId, source, state as ArrayList<Any?>)

    override fun toString(): String = when (kind) {
        2 -> javaClass.simpleName + ": " + descriptor
        else -> super.toString()
    }

}
