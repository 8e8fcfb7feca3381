package app.metadata

import app.metadata.stubs.ClassId
import app.metadata.stubs.QualifiedName
import app.metadata.stubs.SourceElement
import app.metadata.stubs.AnnotationStore
import java.util.ArrayList
import java.util.HashMap

class FunctionCache(
    @JvmField val owner: AnnotationStore,
    signature: Signature,
) : BaseCache(owner, signature) {
    // This kind compiles no statement and has no descriptor.
    override val sql: String get() = throw UnsupportedOperationException()
    override val descriptor: QualifiedName get() = throw UnsupportedOperationException()

    fun visitParameterAnnotation(index: Int, classId: ClassId, source: SourceElement): AnnotationCollector {
        val method = signature as Signature
        // Entries are keyed by signature value plus "@index", e.g. "foo@3", so each index gets its
        // own list; getOrPut reuses a list for a repeated key.
        val parameter = Signature("${method.value}@$index")
        @Suppress("UNCHECKED_CAST")
        val results = (owner.annotations as HashMap<Signature, MutableList<Any?>>)
            .getOrPut(parameter) { ArrayList<Any?>() }
        return (owner.loader as AnnotationLoader).collectAnnotation(classId, source, results)
    }
}
