package app.codeg.android.core.model

import kotlinx.serialization.Serializable

/** A model provider configured on the server for one agent; the key comes back masked. */
@Serializable
data class ModelProviderInfo(
    val id: Int,
    val name: String,
    val apiUrl: String,
    val apiKeyMasked: String = "",
    @Serializable(with = AgentType.AgentTypeSerializer::class)
    val agentType: AgentType,
    val model: String? = null,
)
