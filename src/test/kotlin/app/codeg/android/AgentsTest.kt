package app.codeg.android

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Agents (Pi, Claude, Codex, Cursor, raw config) and model providers against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AgentsTest : SettingsStandInTest() {
    private fun env(type: String) = server.settings.agents.first { it.type == type }.env

    @Test
    fun piRuntimeConfigAndTrust() {
        val app = open("Agents")
        app.waitFor("Claude Code")
        app.click("Pi")
        app.waitFor("Not installed")
        app.click("Install")
        app.waitFor("Installed (0.5.2)")

        app.click("Custom")
        app.type("Command", "sh")
        app.click("Validate")
        app.waitFor("/sh")
        app.type("Command", "no-such-pi-command")
        app.click("Validate")
        app.waitFor("Command not found")
        app.type("Command", "sh")
        app.clickNth("Advanced", 0)
        app.type("Config directory", "/tmp/pi-config")
        app.type("Session directory", "/tmp/pi-sessions")
        app.click("Save runtime")
        app.waitFor("Runtime saved")
        assertEquals(mapOf("PI_ACP_PI_COMMAND" to "sh", "PI_CODING_AGENT_DIR" to "/tmp/pi-config", "PI_CODING_AGENT_SESSION_DIR" to "/tmp/pi-sessions"), env("pi"))
        app.click("Default")
        app.click("Save runtime")
        app.idle(300)
        assertEquals(emptyMap<String, String>(), env("pi"))

        app.click("None")
        app.click("Anthropic")
        app.typeAfter("Model", "claude-sonnet-4")
        app.clickNth("None", 0)
        app.click("High")
        app.typeAfter("API key", "sk-pi-1234")
        app.click("Save config")
        app.waitFor("Config saved")
        assertEquals("sk-pi-1234", server.settings.piKeys["anthropic"])
        app.click("Trust project folders")
        app.idle(300)
        assertEquals(mapOf("PI_ACP_TRUST_WORKSPACE" to "0"), env("pi"))
        app.click("Back")
        app.click("Pi")
        app.waitFor("claude-sonnet-4")
        assertTrue(app.has("Anthropic") && app.has("High") && app.has("A key is saved"))
    }

    @Test
    fun claudeCodexCursorAndRawConfig() {
        val app = open("Agents")
        app.waitFor("Claude Code")
        app.click("Claude Code")
        app.click("Custom endpoint")
        app.type("API URL", "https://llm.example.com")
        app.type("API key", "sk-ant-1")
        app.click("Default models")
        app.type("Haiku model", "haiku-x")
        app.type("Sonnet model", "sonnet-x")
        app.type("Opus model", "opus-x")
        app.click("Advanced")
        app.type("Override the agent's default settings", "{\"theme\":\"dark\"}")
        app.click("Save")
        app.waitFor("Done")
        val claude = server.settings.agents.first { it.type == "claude_code" }
        assertEquals("custom", claude.authMode)
        assertEquals("{\"theme\":\"dark\"}", claude.configJson)
        assertEquals(
            mapOf(
                "ANTHROPIC_BASE_URL" to "https://llm.example.com", "ANTHROPIC_AUTH_TOKEN" to "sk-ant-1",
                "ANTHROPIC_DEFAULT_HAIKU_MODEL" to "haiku-x", "ANTHROPIC_DEFAULT_SONNET_MODEL" to "sonnet-x", "ANTHROPIC_DEFAULT_OPUS_MODEL" to "opus-x",
            ),
            claude.env,
        )

        app.click("Back")
        app.click("Codex")
        app.click("API key")
        app.type("API key", "sk-openai-1")
        app.click("Save")
        app.waitFor("Done")
        assertEquals("api_key", server.settings.agents.first { it.type == "codex" }.authMode)
        assertEquals("sk-openai-1", env("codex")["OPENAI_API_KEY"])

        app.click("Back")
        app.click("Cursor")
        app.waitFor("Signed out")
        assertTrue(app.has("/usr/local/bin/cursor-agent login"))
    }

    @Test
    fun modelProvidersAddEditDelete() {
        val app = open("Model providers")
        app.waitFor("No model providers")
        app.click("New provider")
        app.type("Name", "Relay")
        app.type("API URL", "https://relay.example.com")
        app.type("API key", "sk-relay-1111")
        app.click("Save")
        app.waitFor("Relay")
        app.click("New provider")
        app.type("Name", "Router")
        app.type("API URL", "https://router.example.com")
        app.type("API key", "sk-router-2222")
        app.click("Claude Code")
        app.click("Codex")
        app.click("Save")
        app.waitFor("Router")
        assertTrue(app.has("Agent · Claude Code") && app.has("Agent · Codex") && app.has("••••2222"))

        app.click("Relay")
        app.type("Name", "Relay 2")
        app.click("Save")
        app.waitFor("Relay 2")
        assertEquals("sk-relay-1111", server.settings.providers.first { it.name == "Relay 2" }.apiKey)

        app.longClick("Router")
        app.click("Delete")
        app.idle(300)
        assertEquals(listOf("Relay 2"), server.settings.providers.map { it.name })
        assertTrue(!app.has("Router"))
    }
}
