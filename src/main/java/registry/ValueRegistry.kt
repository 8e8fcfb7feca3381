package registry

class ValueRegistry(val providers: MutableMap<String, MutableList<Any?>>)
