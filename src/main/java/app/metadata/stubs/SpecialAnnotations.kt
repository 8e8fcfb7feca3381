package app.metadata.stubs


object SpecialAnnotations {
    /**
     * The container annotation whose "value" argument names the repeated annotation class.
     */
    val VALUE_CONTAINER: ClassId = ClassId("java/lang/annotation/Repeatable")
}
