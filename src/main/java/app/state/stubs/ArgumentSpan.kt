package app.state.stubs

class ArgumentSpan(val start: Int, val endInclusive: Int)
