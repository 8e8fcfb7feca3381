/*
 * Looks up a signature in a ConstantContext, where index 0 reads propertyValues and any other
 * index reads constants; the companion keeps one shared instance of each.
 */
package app.metadata

class ConstantLoader(@JvmField val index: Int) : (ConstantContext, Signature) -> Any? {

    override fun invoke(receiver: ConstantContext, key: Signature): Any? {
        return when (index) {
            0 -> receiver.propertyValues[key]
            else -> receiver.constants[key]
        }
    }

    companion object Constants {
        @JvmField
        val PROPERTY_LOOKUP: ConstantLoader = ConstantLoader(0)

        @JvmField
        val CONSTANTS_LOOKUP: ConstantLoader = ConstantLoader(1)
    }
}
