/*
 * Declares the annotation-loading contracts: a loader that skips or collects a class id into a
 * result list, a lookup handing out visitors that end(), and signature-keyed value maps.
 */
package app.metadata

import app.metadata.stubs.ClassId
import app.metadata.stubs.SourceElement

interface AnnotationVisitor {
    fun end()
}

interface AnnotationLoader {
    fun isSkippedAnnotation(classId: ClassId): Boolean

    fun collectAnnotation(classId: ClassId, source: SourceElement, results: MutableList<Any?>): AnnotationCollector
}

interface CacheLookup {
    fun visitAnnotation(classId: ClassId, source: SourceElement): AnnotationVisitor

    fun finish()
}

data class Signature(val value: String)

class ConstantContext(val propertyValues: Map<Signature, Any?>, val constants: Map<Signature, Any?>)
