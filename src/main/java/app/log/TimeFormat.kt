package app.log

import java.text.SimpleDateFormat
import java.util.Locale

/** Clock time of log entries, e.g. 14:03:27. */
val TimeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
