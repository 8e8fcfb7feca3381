/*
 * Declares a descriptor that converts to a type, and an empty source interface.
 */
package app.metadata.stubs

interface ClassDescriptor {
    fun toType(): Any
}

interface DeclarationSource
