package app.codeg.android.core.model

import kotlinx.serialization.Serializable

/**
 * Request body for listing an agent's skills. `workspacePath` is optional
 * and may be null or omitted.
 */
@Serializable
data class SkillListBody(
    val agentType: AgentType,
    val workspacePath: String? = null,
)
