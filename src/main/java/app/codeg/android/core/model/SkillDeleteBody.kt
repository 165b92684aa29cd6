/*
 * Serializable body naming a skill to delete; workspacePath defaults to null when omitted.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

@Serializable
data class SkillDeleteBody(
    val agentType: AgentType,
    val scope: String,
    val skillId: String,
    val workspacePath: String? = null,
)
