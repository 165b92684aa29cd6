package app.codeg.android.core.model

/** How Codex signs in: the ChatGPT account on the server, or an API key. */
enum class CodexAuthMode(val wire: String) { CHATGPT("chatgpt"), API_KEY("api_key") }
