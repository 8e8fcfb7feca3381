package annotations

import app.annotation.value.ConstantValue
import descriptors.DeclarationSource
import naming.Name

/**
 * One loaded annotation: its type, its arguments by name, and where it was declared.
 */
class AnnotationData(val type: Any, val arguments: Map<Name, ConstantValue>, val source: DeclarationSource)
