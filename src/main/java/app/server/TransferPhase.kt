package app.server

/** Where a speed test stands: the two measuring phases and how it ended. */
enum class TransferPhase { IDLE, DOWNLOAD, UPLOAD, DONE, CANCELLED, FAILED }
