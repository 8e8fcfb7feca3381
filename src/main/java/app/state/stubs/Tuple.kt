package app.state.stubs

class Tuple(val first: Any?, val second: Any?)

class Action(val id: Int, val owner: Any?)
