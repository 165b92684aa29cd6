package app.codeg.android.core.model

/**
 * PI-specific runtime configuration.
 *
 * The settings are carried as environment variables: `PI_ACP_PI_COMMAND`
 * (custom command), `PI_CODING_AGENT_DIR` (config dir) and
 * `PI_CODING_AGENT_SESSION_DIR` (session dir). Custom mode writes command +
 * dirs into the runtime env; otherwise they are cleared.
 */
object PiConfig {

    /**
     * Apply PI runtime settings to [prevEnv] and return the new runtime env.
     * `CUSTOM` + non-blank [command] writes the command and dirs; otherwise
     * the three vars are removed. Values are trimmed before write;
     * empty dirs remove their key.
     */
    fun buildRuntimeEnv(
        prevEnv: Map<String, String>,
        mode: PiRuntimeMode,
        command: String,
        configDir: String,
        sessionDir: String,
    ): Map<String, String> {
        // Works on a copy, so prevEnv stays unchanged and unrelated keys pass through.
        val next = prevEnv.toMutableMap()
        val trimmedCommand = command.trim()
        // A whitespace-only command counts as empty, so CUSTOM with "  " clears all three
        // variables.
        if (mode == PiRuntimeMode.CUSTOM && trimmedCommand.isNotEmpty()) {
            next["PI_ACP_PI_COMMAND"] = trimmedCommand
            assign(next, "PI_CODING_AGENT_DIR", configDir)
            assign(next, "PI_CODING_AGENT_SESSION_DIR", sessionDir)
        } else {
            next.remove("PI_ACP_PI_COMMAND")
            next.remove("PI_CODING_AGENT_DIR")
            next.remove("PI_CODING_AGENT_SESSION_DIR")
        }
        return next
    }

    /**
     * Example: " /tmp/pi " stores "/tmp/pi"; "   " removes the key even when prevEnv had one.
     */
    private fun assign(env: MutableMap<String, String>, key: String, value: String) {
        val trimmed = value.trim()
        if (trimmed.isEmpty()) {
            env.remove(key)
        } else {
            env[key] = trimmed
        }
    }
}
