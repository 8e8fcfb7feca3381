package app.state.stubs

class FlingVelocity(val packed: Long)
