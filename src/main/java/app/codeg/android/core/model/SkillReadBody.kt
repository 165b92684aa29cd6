package app.codeg.android.core.model

import kotlinx.serialization.Serializable

/**
 * Request body for reading a skill, identified by `scope` and `skillId`.
 * `workspacePath` is optional and may be null or omitted.
 */
@Serializable
data class SkillReadBody(
    val agentType: AgentType,
    val scope: String,
    val skillId: String,
    val workspacePath: String? = null,
)
