package app.codeg.android.core.model

import kotlinx.serialization.Serializable

/**
 * A skill of one agent: [scope] is "global" or "project", [layout] how its file is kept ("dir" for
 * `<id>/SKILL.md`, "file" for `<id>.md`); a [readOnly] skill can be viewed only.
 */
@Serializable
data class AgentSkillItem(
    val id: String,
    val scope: String,
    val description: String = "",
    val layout: String = "dir",
    val readOnly: Boolean = false,
)

/** A skill file's text, the answer of `skill_read`. */
@Serializable
data class SkillContent(val content: String = "")

/** Body of `skill_save`: writes the skill's file, creating it when new. */
@Serializable
data class SkillSaveBody(
    val agentType: AgentType,
    val scope: String,
    val skillId: String,
    val content: String,
    val layout: String,
    val workspacePath: String? = null,
)
