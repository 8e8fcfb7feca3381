package app.annotation.value

import naming.ClassId

interface ConstantValue

class ClassLiteral(val classId: ClassId)

class NormalClassValue(val classLiteral: ClassLiteral)
