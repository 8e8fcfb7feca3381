package app.state

import android.os.CancellationSignal
import android.os.Handler
import android.os.LocaleList
import collection.ItemList
import collection.LongKeyMap
import collection.LongMap
import collection.ScatterTables
import common.Action
import common.Tuple
import context.ScopeContext
import data.EntityInsert
import data.EntityStatement
import data.EntityUpdate
import app.data.ManualPeerDao
import data.QueryCallable
import app.data.ReceivedFileDao
import app.data.TrustedDeviceDao
import descriptors.ClassifierInfo
import draw.DrawHandle
import drawing.CanvasScope
import emoji.DefaultGlyphChecker
import emoji.EmojiMetadata
import emoji.EmojiProcessCallback
import emoji.GlyphChecker
import emoji.ProcessorStateMachine
import emoji.TrieNode
import event.PointerEventBatch
import extras.MutableExtras
import functions.Provider
import graphics.DrawSurface
import intl.LocaleItem
import intl.LocaleSet
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicReference
import jvm.TypeMapping
import keys.ViewModelKeys
import layout.Coordinates
import metadata.MetadataRepository
import modifier.InputNode
import nestedscroll.ScrollConnectionNode
import paint.PaintGlyphs
import pointer.HitNode
import pointer.HitNodeParent
import ranges.ArgumentSpan
import reflect.TypeRef
import registry.ValueRegistry
import runtime.MainThread
import runtime.ObservableState
import support.Extras
import text.KeyboardActionSet
import threading.ThreadMap
import threading.ThreadMaps
import tracking.TrackedValue
import tree.NodeTree
import unit.FlingVelocity
import unit.ScreenDensity
import unit.WritingDirection
import util.ArrayUtils
import viewmodel.ModelStore

class StateHolder : ViewModelFactory,
    ManualPeerDao,
    ReceivedFileDao,
    TrustedDeviceDao {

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

    constructor(
        store: ModelStore?,
        factory: androidx.lifecycle.a0_2?,
        extras: Extras,
    ) {
        state = store
        holder = factory
        helper = extras
    }

    constructor(store: androidx.room.u_2, useCase: Int) {
        when (useCase) {
            8 -> {
                state = store
                holder = EntityInsert(store)
                helper = EntityStatement(store, 3)
            }
            9 -> {
                state = store
                holder = EntityStatement(store, 4)
                helper = Tuple(26, EntityInsert(store, false, 3), EntityUpdate(store, 2))
            }
            else -> {
                state = store
                holder = EntityStatement(store, 2)
                helper = Tuple(26, EntityInsert(store, false, 1), EntityUpdate(store, 1))
            }
        }
    }

    constructor(type: Int) {
        when (type) {
            // Lock that locales synchronizes on.
            4 -> helper = Monitor(7, false)
            6 -> {
                state = WeakHashMap<Any?, Any?>()
                holder = WeakHashMap<Any?, Any?>()
                helper = WeakHashMap<Any?, Any?>()
            }
            17 -> holder = Action(25, this)
            else -> {
                // Default branch: per-thread storage starting from an empty ThreadMap, plus the
                // lock object used by setThreadLocalValue.
                state = AtomicReference(ThreadMaps.empty)
                holder = Any()
            }
        }
    }

    constructor(classifierDescriptor: ClassifierInfo, arguments: List<*>, c: StateHolder?) {
        state = classifierDescriptor
        holder = arguments
        helper = c
    }

    constructor(argumentRange: ArgumentSpan, groups: Array<List<*>>?, c: Method?) {
        state = argumentRange
        holder = groups
        helper = c
    }

    constructor(source: TrackedValue, parent: StateHolder?) {
        state = source
        holder = parent
        // Snapshot of the value at construction. isAncestorValid compares against it by identity.
        helper = source.current
    }

    constructor(scopeContext: ScopeContext, tuple: Tuple?) {
        holder = scopeContext
        helper = tuple
        // Scope at construction time. resolveClass restores it after every resolve.
        state = scopeContext.scope as Scope?
    }

    constructor()

    /**
     * Rebuilds the hit path for pointer key from the input nodes in keyFactory, outermost first.
     * Existing children are reused while every level has a match; after the first miss, each
     * deeper node is new. entries is cleared on every call, so afterwards it holds only key's
     * path, in order from the root. With servstate set, each root child then gets removeInvalid
     * for that pointer and path.
     */
    fun updateEntries(key: Long, keyFactory: List<*>, servstate: Boolean) {
        val service = holder as HitNodeParent
        val entries = helper as LongKeyMap

        // Clear the pointer id map in place
        entries.size = 0
        val metadata = entries.metadata
        if (metadata !== ScatterTables.EMPTY_GROUP) {
            ArrayUtils.fillEmpty(metadata)
            val groups = entries.metadata
            val capacity = entries.capacity
            val index = capacity shr 3
            // After fillEmpty, the byte for slot number capacity is set to 0xFF. For capacity 15
            // that is word 1, shift 56.
            val sentinel = 255L shl ((capacity and 7) shl 3)
            groups[index] = groups[index] and sentinel.inv() or sentinel
        }
        ArrayUtils.fillRange(entries.values, 0, entries.capacity, null)
        // size is 0 here, so growthLimit becomes the full loaded capacity.
        entries.growthLimit = ScatterTables.loadedCapacity(entries.capacity) - entries.size

        var parent: HitNodeParent = service
        var reuseExisting = true
        val count = keyFactory.size
        for (position in 0 until count) {
            val inputNode = keyFactory[position] as InputNode
            if (reuseExisting) {
                // Look for an existing child of the current parent for this input node
                var node: HitNode? = null
                val children = parent.children
                val size = children.size
                if (size > 0) {
                    val content = children.content
                    var i = 0
                    do {
                        val candidate = content[i] as HitNode
                        // The first child with this input node wins, and later duplicates are not
                        // visited.
                        if (candidate.inputNode == inputNode) {
                            node = candidate
                            break
                        }
                        i++
                    } while (i < size)
                }

                if (node != null) {
                    node.isIn = true
                    node.pointerIds.add(key)
                    var removableValueLazyList: Any? = entries.get(key)
                    if (removableValueLazyList == null) {
                        removableValueLazyList = ItemList()
                        entries.set(key, removableValueLazyList)
                    }
                    (removableValueLazyList as ItemList).add(node)
                    parent = node
                    continue
                }
                // After the first level without a match, searching stops for the rest of the path.
                reuseExisting = false
            }

            val treeNode = HitNode(inputNode)
            treeNode.pointerIds.add(key)
            var removableValueLazyList: Any? = entries.get(key)
            if (removableValueLazyList == null) {
                removableValueLazyList = ItemList()
                entries.set(key, removableValueLazyList)
            }
            (removableValueLazyList as ItemList).add(treeNode)
            parent.children.add(treeNode)
            parent = treeNode
        }

        if (servstate) {
            val keys = entries.keys
            val nodeMap = entries.values
            val groups = entries.metadata
            val lastIndex = groups.size - 2
            if (lastIndex >= 0) {
                var i = 0
                while (true) {
                    var slot = groups[i]
                    if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L) {
                        // This is 8 for every group before lastIndex. For i == lastIndex,
                        // (0).inv() ushr 31 is 1, so only 7 slots are read and the return below
                        // ends the scan.
                        val groupSize = 8 - ((i - lastIndex).inv() ushr 31)
                        for (j in 0 until groupSize) {
                            // Only full slots hold an entry
                            if ((slot and 0xffL) < 128L) {
                                val index = (i shl 3) + j
                                val pointerId = keys[index]
                                val nodes = nodeMap[index] as ItemList
                                val children = service.children
                                val size = children.size
                                if (size > 0) {
                                    val content = children.content
                                    var k = 0
                                    do {
                                        (content[k] as HitNode).removeInvalid(pointerId, nodes)
                                        k++
                                    } while (k < size)
                                }
                            }
                            slot = slot shr 8
                        }
                        if (groupSize != 8) {
                            return
                        }
                    }
                    if (i == lastIndex) {
                        return
                    }
                    i++
                }
            }
        }
    }

    /**
     * Nothing is dispatched when buildCache returns false. Every root child gets dispatchMain
     * before any gets dispatchFinal, and cleanUpHits runs last. Returns true if any call in either
     * pass returned true.
     */
    fun dispatchInput(eventTime: PointerEventBatch, input: Boolean): Boolean {
        val service = holder as HitNodeParent
        val coordinates = state as Coordinates

        if (!service.buildCache(eventTime.changes as LongMap, coordinates, eventTime, input)) {
            return false
        }

        val children = service.children
        val count = children.size
        var flag = false
        if (count > 0) {
            val content = children.content
            var i = 0
            do {
                // The call comes before || so every child is dispatched even after one has
                // returned true.
                flag = (content[i] as HitNode).dispatchMain(eventTime, input) || flag
            } while (++i < count)
        }

        // The size is read again so the second pass covers the list as it stands after the first
        // pass.
        val count2 = children.size
        var flag2 = false
        if (count2 > 0) {
            val content = children.content
            var i = 0
            do {
                flag2 = (content[i] as HitNode).dispatchFinal(eventTime) || flag2
            } while (++i < count2)
        }

        service.cleanUpHits(eventTime)
        return flag2 || flag
    }

    /**
     * Returns a zero velocity when the node is missing, detached or has no scroll ancestor.
     * Otherwise it returns the ancestor's postFling result.
     */
    suspend fun fetchScrollOffset(
        source: Long,
        destination: Long,
    ): FlingVelocity {
        val node = state as ScrollConnectionNode?
        var nestedScrollNode: ScrollConnectionNode? = null
        if (node != null && node.attached) {
            nestedScrollNode = NodeTree.findAncestor(node) as ScrollConnectionNode?
        }

        val offset: Long = if (nestedScrollNode == null) {
            0L
        } else {
            nestedScrollNode.postFling(source, destination).packed
        }
        return FlingVelocity(offset)
    }

    /**
     * Same fallback to zero as fetchScrollOffset, using preFling.
     */
    suspend fun fetchOffset(
        source: Long,
    ): FlingVelocity {
        val node = state as ScrollConnectionNode?
        var nestedScrollNode: ScrollConnectionNode? = null
        if (node != null && node.attached) {
            nestedScrollNode = NodeTree.findAncestor(node) as ScrollConnectionNode?
        }

        val offset: Long = if (nestedScrollNode == null) {
            0L
        } else {
            nestedScrollNode.preFling(source).packed
        }
        return FlingVelocity(offset)
    }

    /**
     * The main thread's value lives in helper and is read without a lock. Other threads read the
     * current ThreadMap, and a thread that never set a value gets null. This needs the default
     * branch of the Int constructor.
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
     * With a scope set, resolution runs only when message equals the scope's name, and then in the
     * parent scope. Any other message, or a scope without a parent, returns desc unchanged.
     * Without a scope, desc is resolved with none. Each resolving path replaces holder with the
     * result context reset to the saved scope.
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
                val pair = (context.scope as Scope).parent
                if (pair != null) {
                    val decoratedFactory = context.withScope(pair).resolve(result, tuple)
                    holder = (decoratedFactory.first as ScopeContext).withScope(null).withScope(scope)
                    result = decoratedFactory.second as Descriptor
                }
            }
            return result
        }

        val r = scopeContext.withScope(null).resolve(desc, tuple)
        holder = (r.first as ScopeContext).withScope(null).withScope(scope)
        return r.second as Descriptor
    }

    val fontFamily: DrawSurface
        get() = (helper as CanvasScope).params.canvas
    val fontSize: ScreenDensity
        get() = (helper as CanvasScope).params.density
    val filter: DrawHandle?
        get() = holder as DrawHandle?
    val keyboardActions: KeyboardActionSet
        get() = holder as KeyboardActionSet?
            ?: throw UninitializedPropertyAccessException(
                "lateinit property keyboardActions has not been initialized"
            )
    val baselineShift: WritingDirection
        get() = (helper as CanvasScope).params.direction
    val fontSizeValue: Long
        get() = (helper as CanvasScope).params.size

    /**
     * The set is rebuilt only when LocaleList.getDefault() returns a different object. The check
     * is by identity, so an equal but new list still rebuilds. The lock on helper keeps state and
     * holder updated as a pair.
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
                    val sourceName = LocaleSet(items)
                    state = localeList
                    holder = sourceName
                    return sourceName
                }
                return cached
            }
        }

    /**
     * An instance of modelClass under key is returned as is. Anything else under key is replaced
     * by a new model, and the replaced one gets b().
     */
    fun <T : androidx.lifecycle.Y_2> getViewModel(modelClass: TypeRef<T>, key: String): T {
        val viewModelStore = state as ModelStore
        val models = viewModelStore.models
        val viewModel = models[key] as androidx.lifecycle.Y_2?
        val isInstance = modelClass.isInstance(viewModel)
        val viewModelProvider = holder as androidx.lifecycle.a0_2?

        if (isInstance) {
            if (viewModelProvider is androidx.lifecycle.U_2) {
                val existing = viewModel!!
                val handle = viewModelProvider.d
                if (handle != null) {
                    androidx.lifecycle.Q_2.a(existing, viewModelProvider.e!!, handle)
                }
            }
            @Suppress("UNCHECKED_CAST")
            return viewModel as T
        }

        val creationExtras = MutableExtras(helper as Extras)
        @Suppress("UNCHECKED_CAST")
        (creationExtras.map as LinkedHashMap<Any?, Any?>)[ViewModelKeys.KEY] = key
        val factory = viewModelProvider!!
        // A factory class that lacks a newer overload throws AbstractMethodError, so creation
        // falls back from c to b to a.
        val created: androidx.lifecycle.Y_2 = try {
            factory.c(modelClass, creationExtras)
        } catch (e: AbstractMethodError) {
            try {
                factory.b(TypeMapping.toJavaClass(modelClass), creationExtras)
            } catch (e2: AbstractMethodError) {
                factory.a(TypeMapping.toJavaClass(modelClass))
            }
        }
        val previous = models.put(key, created) as androidx.lifecycle.Y_2?
        previous?.b()
        @Suppress("UNCHECKED_CAST")
        return created as T
    }

    /**
     * The two low bits of cacheFlags cache the glyph test: 0 means untested, 2 means a glyph
     * exists, 1 means none. Bit 0x4 is kept. The Paint check therefore runs once per metadata, and
     * the result is true only for 2. The tested text is [atCurrentPosition, nextCharPosition).
     */
    fun updateEmojiFlags(
        charSequence: CharSequence,
        atCurrentPosition: Int,
        nextCharPosition: Int,
        flag: EmojiMetadata,
    ): Boolean {
        if ((flag.cacheFlags and 0x3) == 0) {
            val handle = helper as GlyphChecker
            val items = flag.metadataItem()
            val h = items.fieldOffset(8)
            if (h != 0) {
                (items.buffer as ByteBuffer).getShort(h + items.position)
            }

            val checker = handle as DefaultGlyphChecker
            val initialWord = DefaultGlyphChecker.builderCache
            if (initialWord.get() == null) {
                initialWord.set(StringBuilder())
            }

            val sb = initialWord.get() as StringBuilder
            // The builder is shared across calls, so it is cleared before each use.
            sb.setLength(0)

            var postionOffset = atCurrentPosition
            while (postionOffset < nextCharPosition) {
                sb.append(charSequence[postionOffset])
                postionOffset++
            }
            val hasGlyph = PaintGlyphs.hasGlyph(checker.paint, sb.toString())
            val exclusive = flag.cacheFlags and 0x4
            flag.cacheFlags = if (hasGlyph) {
                exclusive or 0x2
            } else {
                exclusive or 0x1
            }
        }

        return (flag.cacheFlags and 0x3) == 0x2
    }

    /**
     * Returns true as soon as the observed value differs from the snapshot. While the value is
     * unchanged, validity depends on the parent chain, and a root with no parent is invalid.
     */
    val isAncestorValid: Boolean
        get() {
            if ((state as ObservableState).value === helper) {
                val ancestor = holder as StateHolder?
                if (ancestor == null || !ancestor.isAncestorValid) {
                    return false
                }
            }
            return true
        }

    suspend fun getTrustedDevices(): Any? {
        val acquire = androidx.room.v_2.q(0, "SELECT * FROM trusted_devices")
        val signal = CancellationSignal()
        val callable = QueryCallable(10, this, acquire)
        return androidx.room.i_2.a(state as androidx.room.u_2, signal, callable)
    }

    fun scheduleStart(callback: androidx.lifecycle.n_2) {
        // Run the previously posted dispatch before posting a new one
        val previous = helper as androidx.lifecycle.X_2?
        previous?.run()

        // Posted at the front so it runs ahead of messages already waiting on the handler's queue.
        val runnable = androidx.lifecycle.X_2(state as androidx.lifecycle.x_2, callback)

        helper = runnable
        (holder as Handler).postAtFrontOfQueue(runnable)
    }

    fun breakGraphemes(
        charSequence: CharSequence,
        startChar: Int,
        endChar: Int,
        maxSpans: Int,
        renderSpace: Boolean,
        spanFactory: EmojiProcessCallback,
    ): Any? {
        val trie = ProcessorStateMachine(
            (holder as MetadataRepository).rootNode as TrieNode,
            false,
            null
        )

        // startChar must be below the text length, because the first code point is read before the
        // loop checks endChar.
        var current = startChar
        var codePoint = Character.codePointAt(charSequence, current)
        var spanCount = 0
        var keepGoing = true
        var spanStart = current
        while (current < endChar && spanCount < maxSpans && keepGoing) {
            // STEP 1: figure out the transition for this code point.
            val children = (trie.currentNode as TrieNode).children
            val node = if (children == null) null else children.get(codePoint) as TrieNode?
            val transitionAction: Int
            if (trie.state != 2) {
                if (node == null) {
                    trie.reset()
                    transitionAction = 1
                } else {
                    trie.state = 2
                    trie.currentNode = node
                    trie.matchCount = 1
                    transitionAction = 2
                }
            } else if (node != null) {
                trie.currentNode = node
                trie.matchCount++
                transitionAction = 2
            } else if (codePoint == 65038) {
                // U+FE0E text presentation selector
                trie.reset()
                transitionAction = 1
            } else if (codePoint != 65039) {
                val currentNode = trie.currentNode as TrieNode
                if (currentNode.metadata != null) {
                    // A single-code-point match is flushed only when it defaults to emoji
                    // presentation. Longer matches with metadata are always flushed.
                    if (trie.matchCount == 1) {
                        if (!trie.isEmojiDefault()) {
                            trie.reset()
                            transitionAction = 1
                        } else {
                            trie.flushNode = trie.currentNode as TrieNode
                            trie.reset()
                            transitionAction = 3
                        }
                    } else {
                        trie.flushNode = currentNode
                        trie.reset()
                        transitionAction = 3
                    }
                } else {
                    trie.reset()
                    transitionAction = 1
                }
            } else {
                // U+FE0F emoji presentation selector
                transitionAction = 2
            }
            trie.lastCodePoint = codePoint

            // STEP 2: emit, skip or consume.
            if (transitionAction != 1) {
                if (transitionAction == 2) {
                    current += Character.charCount(codePoint)
                    if (current < endChar) {
                        codePoint = Character.codePointAt(charSequence, current)
                    }
                    // Skipping the spanStart assignment below keeps the span start fixed, so the
                    // span grows while the match continues.
                    continue
                }
                if (transitionAction != 3) {
                    continue
                }
                // Action 3 emits [spanStart, current) without advancing current, so the code point
                // that ended the match is read again from the reset trie. With renderSpace false,
                // a span whose glyph the font already draws is skipped and does not count against
                // maxSpans.
                if (renderSpace || !updateEmojiFlags(charSequence, spanStart, current, (trie.flushNode as TrieNode).metadata)) {
                    keepGoing = spanFactory.handleEmoji(charSequence, spanStart, current, (trie.flushNode as TrieNode).metadata)
                    spanCount++
                }
            } else {
                // No match: scanning restarts one code point past spanStart, so code points read
                // during a failed partial match are scanned again. A surrogate pair at index 4
                // sets current to 6.
                current = Character.charCount(Character.codePointAt(charSequence, spanStart)) + spanStart
                if (current < endChar) {
                    codePoint = Character.codePointAt(charSequence, current)
                }
            }
            spanStart = current
        }

        // STEP 3: emit a match that is still pending at the end.
        if (trie.state == 2 && (trie.currentNode as TrieNode).metadata != null &&
            (trie.matchCount > 1 || trie.isEmojiDefault()) && spanCount < maxSpans && keepGoing &&
            (renderSpace || !updateEmojiFlags(charSequence, spanStart, current, (trie.currentNode as TrieNode).metadata))
        ) {
            // The result of this last handleEmoji is ignored because no span can follow it.
            spanFactory.handleEmoji(charSequence, spanStart, current, (trie.currentNode as TrieNode).metadata)
        }
        return spanFactory.result()
    }

    /**
     * Writers on other threads serialize on holder. Without the lock, two first writes could both
     * build from the same map and one entry would be lost.
     */
    fun setThreadLocalValue(c: Any?) {
        val currentThread = Thread.currentThread().id
        if (currentThread == MainThread.id) {
            helper = c
        } else {
            synchronized(holder!!) {
                @Suppress("UNCHECKED_CAST")
                val stack = state as AtomicReference<Any?>
                val results = stack.get() as ThreadMap
                val selfThreadIdIndex = results.find(currentThread)
                if (selfThreadIdIndex < 0) {
                    stack.set(results.newWith(currentThread, c))
                } else {
                    results.values[selfThreadIdIndex] = c
                }
            }
        }
    }

    // !! setters and utility methods !! //

    fun setFontFamily(c: DrawSurface) {
        (helper as CanvasScope).params.canvas = c
    }

    fun setFontSizeValue(density: ScreenDensity) {
        (helper as CanvasScope).params.density = density
    }

    fun setFilter(handle: DrawHandle?) {
        this.holder = handle
    }

    fun setBaselineShiftValue(direction: WritingDirection) {
        (helper as CanvasScope).params.direction = direction
    }

    fun setLetterSpacing(j: Long) {
        (helper as CanvasScope).params.size = j
    }

    /**
     * Removes helper from the provider list for key holder. The list goes back into the map only
     * while it is non-empty, so a key whose last provider is removed is dropped.
     */
    fun removeListener() {
        val registry = state as ValueRegistry
        @Suppress("UNCHECKED_CAST")
        val providers = registry.providers as MutableMap<Any?, Any?>
        val str = holder as String?
        @Suppress("UNCHECKED_CAST")
        val removeValue = providers.remove(str) as MutableList<Any?>?
        removeValue?.remove(helper as Provider?)
        if (removeValue != null && removeValue.isNotEmpty()) {
            @Suppress("UNCHECKED_CAST")
            (registry.providers as MutableMap<Any?, Any?>)[str] = removeValue
        }
    }

}
