/*
 * String wrappers compared by value; Name.of only calls the constructor.
 */
package app.metadata.stubs

data class ClassId(val value: String)

data class Name(val value: String) {
    companion object {
        fun of(value: String): Name = Name(value)
    }
}

data class QualifiedName(val value: String)
