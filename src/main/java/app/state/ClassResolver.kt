package app.state

/** The resolving side StateHolder's scope constructor serves (kotlin-reflect internals; no job reaches it). */
interface ClassResolver {
    fun resolveClass(desc: Descriptor, message: String): Descriptor
}

class Descriptor(val name: String)

class Scope(val name: String, val parent: Scope?)

/** Plain lock object. */
class Monitor(val id: Int, val fair: Boolean)
