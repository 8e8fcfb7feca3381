/*
 * Gathers an annotation's arguments into a map keyed by name. When end() is called, it turns them
 * into one AnnotationData and appends it to the caller's results list, unless the annotation is
 * skipped. The owner also serves as the base visitor's loader.
 */
package app.metadata

import app.metadata.stubs.AnnotationData
import app.metadata.stubs.ClassLiteralValue
import app.annotation.value.ConstantValue
import app.annotation.value.NormalClassValue
import app.metadata.stubs.ClassDescriptor
import app.metadata.stubs.DeclarationSource
import app.metadata.stubs.ClassId
import app.metadata.stubs.Name
import app.metadata.stubs.SpecialAnnotations
import app.metadata.stubs.ArgumentVisitorBase
import java.util.HashMap

class AnnotationCollector(
    @JvmField val owner: AnnotationLoader,
    @JvmField val descriptorFactory: ClassDescriptor,
    @JvmField val annotationClass: ClassId,
    @JvmField val results: MutableList<Any?>,
    @JvmField val source: DeclarationSource,
) : ArgumentVisitorBase() {

    @JvmField
    val arguments: HashMap<Name, ConstantValue> = HashMap()

    init {
        loader = owner
    }

    override fun end() {
        val args = arguments
        // a container annotation whose "value" class is skipped is dropped as well
        val isSkippedContainer = annotationClass == SpecialAnnotations.VALUE_CONTAINER &&
            ((args[Name.of("value")] as? ClassLiteralValue)?.value as? NormalClassValue)
                ?.let { value -> owner.isSkippedAnnotation(value.classLiteral.classId) } == true

        // True only when the annotation is the value container and its value argument is a class
        // literal of a normal class that the owner skips; a missing or differently typed value
        // leaves it false.
        if (isSkippedContainer) return
        if (owner.isSkippedAnnotation(annotationClass)) return

        AnnotationData(
            descriptorFactory.toType(),
            args,
            source,
        ).let(results::add)
    }

}
