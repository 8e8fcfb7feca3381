package app.metadata.stubs

/**
 * The store that [app.metadata.BaseCache] and [app.metadata.FunctionCache] fill: the loader that
 * collects annotations, and the collected lists by signature.
 */
class AnnotationStore(@JvmField val loader: Any?, @JvmField val annotations: MutableMap<Any?, Any?>)
