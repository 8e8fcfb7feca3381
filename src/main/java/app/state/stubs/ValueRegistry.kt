package app.state.stubs

class ValueRegistry(val providers: MutableMap<String, MutableList<Any?>>)
