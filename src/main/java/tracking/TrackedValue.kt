package tracking

class TrackedValue(val current: Any?)
