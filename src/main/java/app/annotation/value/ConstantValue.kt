/*
 * A class literal holds a ClassId; a NormalClassValue wraps one literal.
 */
package app.annotation.value

import app.metadata.stubs.ClassId

interface ConstantValue

class ClassLiteral(val classId: ClassId)

class NormalClassValue(val classLiteral: ClassLiteral)
