package app.config

import kotlinx.serialization.json.Json

object AppDefaults {
    /** The wire codec: unknown keys from newer peers are skipped, defaults are written out. */
    val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }
}
