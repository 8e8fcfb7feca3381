package unit

class FlingVelocity(val packed: Long)
