package app.metadata.stubs

import app.annotation.value.ConstantValue

/**
 * One loaded annotation: its type, its arguments by name, and where it was declared.
 */
class AnnotationData(val type: Any, val arguments: Map<Name, ConstantValue>, val source: DeclarationSource)
