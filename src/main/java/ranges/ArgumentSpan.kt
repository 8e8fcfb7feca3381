package ranges

class ArgumentSpan(val start: Int, val endInclusive: Int)
