/*
 * Holds the agent edit form and maps it to and from the server's agent settings. of reads the
 * endpoint, key and model fields from the agent's env at the positions envKeys lists. toBody
 * writes them back at the same positions over a copy of that env, so both depend on envKeys
 * keeping this order.
 */
package app.codeg.android.core.model

/**
 * The agent detail's edits before saving. The endpoint, key and Claude's default models live in
 * the agent's env under [envKeys]; a blank field removes its key when saved.
 */
data class AgentDraft(
    val claudeAuthMode: ClaudeAuthMode = ClaudeAuthMode.OFFICIAL,
    val codexAuthMode: CodexAuthMode = CodexAuthMode.CHATGPT,
    val apiUrl: String = "",
    val apiKey: String = "",
    val claudeDefaultHaikuModel: String = "",
    val claudeDefaultSonnetModel: String = "",
    val claudeDefaultOpusModel: String = "",
    val rawConfig: String = "",
) {
    /** The saved settings of [agent] with this draft written over them. */
    fun toBody(agent: AcpAgentInfo): AgentUpdateBody {
        val env = agent.env.toMutableMap()
        // Agent types other than these two never count as official, so their endpoint and key are
        // always written.
        val official = agent.agentType == AgentType.CLAUDE_CODE && claudeAuthMode == ClaudeAuthMode.OFFICIAL ||
            agent.agentType == AgentType.CODEX && codexAuthMode == CodexAuthMode.CHATGPT
        // Official sign-in needs no endpoint or key, so theirs are dropped.
        val values = listOf(if (official) "" else apiUrl, if (official) "" else apiKey, claudeDefaultHaikuModel, claudeDefaultSonnetModel, claudeDefaultOpusModel)
        // zip stops at the shorter list, so agents with two keys ignore the model fields. Blank
        // values remove keys, others are stored trimmed, and env entries the form does not cover
        // pass through unchanged.
        envKeys(agent.agentType).zip(values).forEach { (key, value) -> if (value.isBlank()) env.remove(key) else env[key] = value.trim() }
        val authMode = when (agent.agentType) {
            AgentType.CLAUDE_CODE -> claudeAuthMode.wire
            AgentType.CODEX -> codexAuthMode.wire
            else -> agent.authMode
        }
        return AgentUpdateBody(agent.agentType, env, authMode, rawConfig)
    }

    companion object {
        /** The env keys of the endpoint, the key and (Claude only) the three default models. */
        fun envKeys(type: AgentType): List<String> = when (type) {
            AgentType.CLAUDE_CODE -> listOf(
                "ANTHROPIC_BASE_URL", "ANTHROPIC_AUTH_TOKEN",
                "ANTHROPIC_DEFAULT_HAIKU_MODEL", "ANTHROPIC_DEFAULT_SONNET_MODEL", "ANTHROPIC_DEFAULT_OPUS_MODEL",
            )
            AgentType.CODEX -> listOf("OPENAI_BASE_URL", "OPENAI_API_KEY")
            else -> listOf("${type.wire.uppercase()}_BASE_URL", "${type.wire.uppercase()}_API_KEY")
        }

        fun of(agent: AcpAgentInfo): AgentDraft {
            // Three blanks are appended so indexes 2 to 4 exist when envKeys gives only two keys.
            val env = envKeys(agent.agentType).map { agent.env[it].orEmpty() } + List(3) { "" }
            // Both modes are matched against the one stored wire name, and the one that misses
            // falls back to its default.
            return AgentDraft(
                claudeAuthMode = ClaudeAuthMode.entries.firstOrNull { it.wire == agent.authMode } ?: ClaudeAuthMode.OFFICIAL,
                codexAuthMode = CodexAuthMode.entries.firstOrNull { it.wire == agent.authMode } ?: CodexAuthMode.CHATGPT,
                apiUrl = env[0],
                apiKey = env[1],
                claudeDefaultHaikuModel = env[2],
                claudeDefaultSonnetModel = env[3],
                claudeDefaultOpusModel = env[4],
                rawConfig = agent.configJson,
            )
        }
    }
}
