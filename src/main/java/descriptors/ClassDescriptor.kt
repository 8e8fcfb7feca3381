package descriptors

interface ClassDescriptor {
    fun toType(): Any
}

interface DeclarationSource
