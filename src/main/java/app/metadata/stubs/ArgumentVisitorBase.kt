/*
 * An abstract visitor base that holds a mutable, untyped loader reference.
 */
package app.metadata.stubs

import app.metadata.AnnotationVisitor

abstract class ArgumentVisitorBase : AnnotationVisitor {
    @JvmField
    var loader: Any? = null
}
