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

    fun createSignatureCache(time: Int, classId: ClassId, statementList: SourceElement): AnnotationCollector {
        val element = signature as Signature
        // Entries are keyed by signature value plus "@time", e.g. "foo@3", so each time gets its
        // own list; getOrPut reuses a list for a repeated key.
        val originator = Signature("${element.value}@$time")
        @Suppress("UNCHECKED_CAST")
        val fileId = (owner.annotations as HashMap<Signature, MutableList<Any?>>)
            .getOrPut(originator) { ArrayList<Any?>() }
        return (owner.loader as AnnotationLoader).collectAnnotation(classId, statementList, fileId)
    }
}
