/*
 * Keeps three untyped slots, state, holder and helper, whose meaning depends on which constructor
 * filled them; each member casts them to the types it expects. One shape is a per-thread value:
 * the main thread's value lives in helper, and other threads' values sit in a ThreadMap inside an
 * AtomicReference in state, with holder as the lock for writers. Other members forward
 * nested-scroll flings to an ancestor node, cache the default locale list, resolve descriptors
 * through a scope chain, expose canvas draw parameters, run a Room query, post lifecycle events
 * and remove a registered provider. A member used on an instance set up for another shape can
 * throw ClassCastException.
 */
package app.state

import android.os.CancellationSignal
import android.os.Handler
import android.os.LocaleList
import app.state.stubs.Action
import app.state.stubs.Tuple
import app.state.stubs.ScopeContext
import app.state.stubs.ClassifierInfo
import androidx.compose.ui.graphics.layer.GraphicsLayer
import app.state.stubs.CanvasScope
import app.state.stubs.Provider
import androidx.compose.ui.graphics.Canvas
import app.state.stubs.LocaleItem
import app.state.stubs.LocaleSet
import java.lang.reflect.Method
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicReference
import app.state.stubs.ScrollConnectionNode
import app.state.stubs.ArgumentSpan
import app.state.stubs.ValueRegistry
import app.state.stubs.MainThread
import androidx.compose.runtime.State
import androidx.compose.foundation.text.KeyboardActions
import app.state.stubs.ThreadMap
import app.state.stubs.ThreadMaps
import app.state.stubs.TrackedValue
import app.state.stubs.NodeTree
import app.state.stubs.FlingVelocity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class StateHolder : ClassResolver {

    @JvmField
    var state: Any? = null

    @JvmField
    var holder: Any? = null

    @JvmField
    var helper: Any? = null

    constructor(first: Any?, second: Any?, third: Any?) {
        state = first
        holder = second
        helper = third
    }

    /**
     * 4 creates the Monitor that locales locks on, and 17 gives holder an Action that refers back
     * to this. Any other value sets up the per-thread store: an AtomicReference starting at
     * ThreadMaps.empty, and a plain object in holder that serves as the lock.
     */
    constructor(type: Int) {
        when (type) {
            4 -> helper = Monitor(7, false)
            6 -> {
                state = WeakHashMap<Any?, Any?>()
                holder = WeakHashMap<Any?, Any?>()
                helper = WeakHashMap<Any?, Any?>()
            }
            17 -> holder = Action(25, this)
            else -> {
                state = AtomicReference(ThreadMaps.empty)
                holder = Any()
            }
        }
    }

    constructor(classifierDescriptor: ClassifierInfo, arguments: List<*>, outerType: StateHolder?) {
        state = classifierDescriptor
        holder = arguments
        helper = outerType
    }

    constructor(argumentRange: ArgumentSpan, groups: Array<List<*>>?, method: Method?) {
        state = argumentRange
        holder = groups
        helper = method
    }

    /**
     * helper keeps the value of source.current as it was at construction time.
     */
    constructor(source: TrackedValue, parent: StateHolder?) {
        state = source
        holder = parent
        helper = source.current
    }

    /**
     * state keeps the starting scope, so resolveClass can put holder back on it after each
     * resolution.
     */
    constructor(scopeContext: ScopeContext, tuple: Tuple?) {
        holder = scopeContext
        helper = tuple
        state = scopeContext.scope as Scope?
    }

    constructor()

    /**
     * If state holds no node, the node is detached, or no ancestor is found, the result is
     * FlingVelocity(0L). Otherwise both values go to the ancestor's postFling, and its packed
     * result is wrapped.
     */
    suspend fun onPostFling(
        consumed: Long,
        available: Long,
    ): FlingVelocity {
        val node = state as ScrollConnectionNode?
        var nestedScrollNode: ScrollConnectionNode? = null
        if (node != null && node.attached) {
            nestedScrollNode = NodeTree.findAncestor(node) as ScrollConnectionNode?
        }

        val offset: Long = if (nestedScrollNode == null) {
            0L
        } else {
            nestedScrollNode.postFling(consumed, available).packed
        }
        return FlingVelocity(offset)
    }

    /**
     * Same fallback to zero as onPostFling, using preFling.
     */
    suspend fun onPreFling(
        available: Long,
    ): FlingVelocity {
        val node = state as ScrollConnectionNode?
        var nestedScrollNode: ScrollConnectionNode? = null
        if (node != null && node.attached) {
            nestedScrollNode = NodeTree.findAncestor(node) as ScrollConnectionNode?
        }

        val offset: Long = if (nestedScrollNode == null) {
            0L
        } else {
            nestedScrollNode.preFling(available).packed
        }
        return FlingVelocity(offset)
    }

    /**
     * The main thread reads helper with no lock. Any other thread looks up its id in the current
     * ThreadMap, and gets null if the index is negative, meaning it has never stored a value.
     */
    fun getThreadLocalValue(): Any? {
        val currentThread = Thread.currentThread().id

        if (currentThread == MainThread.id) {
            return helper
        } else {
            val results = (state as AtomicReference<*>).get() as ThreadMap

            val selfThreadIdIndex: Int = results.find(currentThread)

            return if (selfThreadIdIndex >= 0) {
                results.values[selfThreadIdIndex]
            } else {
                null
            }
        }
    }

    /**
     * If the context has a current scope, desc is resolved again only when message equals that
     * scope's name and the scope has a parent. The lookup then runs in the parent scope; in every
     * other case desc comes back unchanged and holder is left alone. With no current scope, desc
     * is resolved with a null scope. Each resolution replaces holder with the returned context,
     * reset to the scope saved in state.
     */
    override fun resolveClass(desc: Descriptor, message: String): Descriptor {
        val scopeContext = holder as ScopeContext
        val current = scopeContext.scope as Scope?
        val scope = state as Scope?
        val tuple = helper as Tuple?

        if (current != null) {
            var result = desc
            if (message == current.name) {
                val context = holder as ScopeContext
                val parent = (context.scope as Scope).parent
                if (parent != null) {
                    val resolved = context.withScope(parent).resolve(result, tuple)
                    holder = (resolved.first as ScopeContext).withScope(null).withScope(scope)
                    result = resolved.second as Descriptor
                }
            }
            return result
        }

        val resolved = scopeContext.withScope(null).resolve(desc, tuple)
        holder = (resolved.first as ScopeContext).withScope(null).withScope(scope)
        return resolved.second as Descriptor
    }

    /**
     * These draw properties read the params of the CanvasScope in helper, and the setters below
     * write the same params.
     */
    val canvas: Canvas
        get() = (helper as CanvasScope).params.canvas
    val density: Density
        get() = (helper as CanvasScope).params.density
    val graphicsLayer: GraphicsLayer?
        get() = holder as GraphicsLayer?
    val keyboardActions: KeyboardActions
        get() = holder as KeyboardActions?
            ?: throw UninitializedPropertyAccessException(
                "lateinit property keyboardActions has not been initialized"
            )
    val layoutDirection: LayoutDirection
        get() = (helper as CanvasScope).params.direction
    val size: Long
        get() = (helper as CanvasScope).params.size

    /**
     * The default list is read outside the lock. A new LocaleSet is built only when nothing is
     * cached or the default list is a different object from the one saved in state; the check is
     * by identity, not equality. It wraps each Locale in order. This needs the Monitor from the
     * type-4 constructor.
     */
    val locales: LocaleSet
        get() {
            val localeList = LocaleList.getDefault()
            synchronized(helper as Monitor) {
                val cached = holder as LocaleSet?
                if (cached == null || localeList !== state as LocaleList?) {
                    val size = localeList.size()
                    val items = ArrayList<LocaleItem>(size)
                    for (i in 0 until size) {
                        items.add(LocaleItem(localeList.get(i)))
                    }
                    val localeSet = LocaleSet(items)
                    state = localeList
                    holder = localeSet
                    return localeSet
                }
                return cached
            }
        }
    /**
     * Recursive. When state's value differs by identity from helper, the result is true at once.
     * When it matches, the result depends on the holder ancestor: for example, matching values
     * here and in a parent whose holder is null give false.
     */
    val isAncestorValid: Boolean
        get() {
            if ((state as State<*>).value === helper) {
                val ancestor = holder as StateHolder?
                if (ancestor == null || !ancestor.isAncestorValid) {
                    return false
                }
            }
            return true
        }

    /**
     * Runs the query with no bound arguments, outside a transaction (false), with a fresh
     * CancellationSignal; state must hold the RoomDatabase.
     */
    suspend fun getTrustedDevices(): Any? {
        val acquire = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM trusted_devices", 0)
        val signal = CancellationSignal()
        val callable = app.data.DaoTask(10, this, acquire)
        return androidx.room.CoroutinesRoom.execute(state as androidx.room.RoomDatabase, false, signal, callable)
    }


    /**
     * Because a DispatchRunnable delivers its event at most once, running the previous one here
     * does not make it deliver again when the Handler reaches it. Events therefore arrive in the
     * order they were posted.
     */
    fun postEvent(event: androidx.lifecycle.Lifecycle.Event) {
        // Run the previously posted dispatch before posting a new one
        val previous = helper as DispatchRunnable?
        previous?.run()

        val runnable = DispatchRunnable(state as androidx.lifecycle.LifecycleRegistry, event)

        helper = runnable
        (holder as Handler).postAtFrontOfQueue(runnable)
    }

    /**
     * The main thread writes helper with no lock. Other threads lock on holder: a thread not yet
     * in the map is added through newWith, and its new map is stored in the reference; a known
     * thread's slot is overwritten in place.
     */
    fun setThreadLocalValue(value: Any?) {
        val currentThread = Thread.currentThread().id
        if (currentThread == MainThread.id) {
            helper = value
        } else {
            synchronized(holder!!) {
                @Suppress("UNCHECKED_CAST")
                val stack = state as AtomicReference<Any?>
                val results = stack.get() as ThreadMap
                val selfThreadIdIndex = results.find(currentThread)
                if (selfThreadIdIndex < 0) {
                    stack.set(results.newWith(currentThread, value))
                } else {
                    results.values[selfThreadIdIndex] = value
                }
            }
        }
    }

    // !! setters and utility methods !! //

    fun setCanvas(canvas: Canvas) {
        (helper as CanvasScope).params.canvas = canvas
    }

    fun setDensity(density: Density) {
        (helper as CanvasScope).params.density = density
    }

    /**
     * graphicsLayer reads this same holder slot back.
     */
    fun setGraphicsLayer(layer: GraphicsLayer?) {
        this.holder = layer
    }

    fun setLayoutDirection(direction: LayoutDirection) {
        (helper as CanvasScope).params.direction = direction
    }

    fun setSize(size: Long) {
        (helper as CanvasScope).params.size = size
    }

    /**
     * The key's list is taken out of the map and helper's provider is removed from it. The list
     * goes back only if it still has entries, so a key whose last provider is removed disappears
     * from the map. A missing key changes nothing.
     */
    fun removeProvider() {
        val registry = state as ValueRegistry
        @Suppress("UNCHECKED_CAST")
        val providers = registry.providers as MutableMap<Any?, Any?>
        val key = holder as String?
        @Suppress("UNCHECKED_CAST")
        val keyProviders = providers.remove(key) as MutableList<Any?>?
        keyProviders?.remove(helper as Provider?)
        if (keyProviders != null && keyProviders.isNotEmpty()) {
            @Suppress("UNCHECKED_CAST")
            (registry.providers as MutableMap<Any?, Any?>)[key] = keyProviders
        }
    }

}

/** Runs its lifecycle event once, however often it is posted or run. */
private class DispatchRunnable(
    val registry: androidx.lifecycle.LifecycleRegistry,
    val event: androidx.lifecycle.Lifecycle.Event,
) : Runnable {
    /**
     * Set only after handleLifecycleEvent returns, so if that call throws, a later run tries the
     * event again.
     */
    private var wasExecuted = false

    override fun run() {
        if (!wasExecuted) {
            registry.handleLifecycleEvent(event)
            wasExecuted = true
        }
    }
}
