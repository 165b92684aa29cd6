package app.codeg.android.core.model

/** How Claude Code signs in: the official login, or a custom endpoint with an API key. */
enum class ClaudeAuthMode(val wire: String) { OFFICIAL("official"), CUSTOM("custom") }
