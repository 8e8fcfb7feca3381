package app.state.stubs

class TrackedValue(val current: Any?)
