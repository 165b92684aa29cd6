package app.codeg.android.feature.settings

/**
 * A snapshot of the About section: the server's name and version.
 * Both fields are nullable and default to null when unknown.
 */
data class AboutInfo(
    val serverName: String? = null,
    val serverVersion: String? = null,
)
