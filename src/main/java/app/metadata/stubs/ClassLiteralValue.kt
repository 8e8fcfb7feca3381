package app.metadata.stubs

import app.annotation.value.ConstantValue

/**
 * An annotation argument that is a class literal; [value] is a NormalClassValue for a plain class.
 */
class ClassLiteralValue(val value: Any?) : ConstantValue
