package app.codeg.android.core.model

import kotlinx.serialization.Serializable

/**
 * An agent the server can run, with its settings: [env] is the environment it starts with,
 * [authMode] the sign-in mode's wire name (Claude, Codex), [configJson] its raw config text.
 */
@Serializable
data class AcpAgentInfo(
    @Serializable(with = AgentType.AgentTypeSerializer::class)
    val agentType: AgentType,
    val name: String = "",
    val installed: Boolean = false,
    val version: String? = null,
    val sortOrder: Int = 0,
    val env: Map<String, String> = emptyMap(),
    val authMode: String? = null,
    val configJson: String = "",
)

/** Body of `acp_agent_update`: the agent's whole settings, replacing the saved ones. */
@Serializable
data class AgentUpdateBody(
    @Serializable(with = AgentType.AgentTypeSerializer::class)
    val agentType: AgentType,
    val env: Map<String, String>,
    val authMode: String?,
    val configJson: String,
)
