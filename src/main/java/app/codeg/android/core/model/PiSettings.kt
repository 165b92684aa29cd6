package app.codeg.android.core.model

import kotlinx.serialization.Serializable

/** Where pi comes from: the server's own install, or a command the user gives. */
enum class PiRuntimeMode { DEFAULT, CUSTOM }

/** A provider of pi's own config that is not built in: its id, base URL and API protocol. */
@Serializable
data class PiCustomProvider(val id: String, val baseUrl: String, val api: String = "")

/** pi's saved config as the server shows it; keys are never sent back, only which providers have one. */
@Serializable
data class PiConfigView(
    val defaultProvider: String? = null,
    val defaultModel: String? = null,
    val defaultThinkingLevel: String? = null,
    val authProviders: List<String> = emptyList(),
    val customProviders: List<PiCustomProvider> = emptyList(),
)

/** Body of `pi_config_update`; a null [apiKey] keeps the saved key, the custom fields go with a custom provider. */
@Serializable
data class UpdatePiConfigBody(
    val provider: String,
    val model: String,
    val thinkingLevel: String? = null,
    val apiKey: String? = null,
    val customBaseUrl: String? = null,
    val customApi: String? = null,
)

/** pi's built-in providers: id to label; the last entry picks a custom provider. */
val piBuiltinProviders: List<Pair<String, String>> = listOf(
    "anthropic" to "Anthropic",
    "openai" to "OpenAI",
    "google" to "Google",
    "openrouter" to "OpenRouter",
    "xai" to "xAI",
    "groq" to "Groq",
    "mistral" to "Mistral",
    "__custom__" to "Custom provider",
)

/** The API protocols a custom provider can speak; the first is the default. */
val piCustomApiProtocols: List<String> = listOf("openai-completions", "openai-responses", "anthropic-messages", "google-generative-ai")
