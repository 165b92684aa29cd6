/*
 * Drives four settings sections against the test server through open(section). The sections are
 * MCP servers, skills, experts and quick messages. Each test adds, edits and deletes through the
 * UI and checks the server's stored settings or the skill file on disk. Experts covers reading
 * only, plus a refresh error that can be dismissed and retried.
 */
package app.codeg.android

import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** MCP servers, skills, experts and quick messages against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AgentToolsTest : SettingsStandInTest() {
    @Test
    fun mcpServersAddRefuseEditDelete() {
        val app = open("MCP servers")
        app.waitFor("No MCP servers")
        app.click("New MCP server")
        app.type("Server ID", "files")
        // Not JSON, so Save must be refused with "Invalid JSON".
        app.type("Spec (JSON)", "command: npx")
        // Selecting both apps is later stored as claude_code and codex.
        app.click("Claude")
        app.click("Codex")
        app.click("Save")
        app.waitFor("Invalid JSON")
        app.type("Spec (JSON)", """{"command":"npx","args":["fs"]}""")
        app.click("Save")
        app.waitFor("Claude · Codex")
        assertEquals("""{"id":"files","spec":{"command":"npx","args":["fs"]},"apps":["claude_code","codex"]}""", server.settings.mcpServers["files"].toString())

        app.click("files")
        app.waitFor("Edit MCP server")
        app.type("Spec (JSON)", """{"command":"uvx"}""")
        // Tapping Claude again deselects it, so only codex stays.
        app.click("Claude")
        app.click("Save")
        app.waitFor("""{"command":"uvx"}""")
        assertEquals("""{"id":"files","spec":{"command":"uvx"},"apps":["codex"]}""", server.settings.mcpServers["files"].toString())

        // MCP servers are deleted without a confirmation step.
        app.click("Delete")
        app.waitFor("No MCP servers")
        assertTrue(server.settings.mcpServers.isEmpty())
    }

    @Test
    fun skillsNewViewEditDelete() {
        val app = open("Skills")
        app.waitFor("No skills")
        app.click("New skill")
        app.waitFor("New global skill for Claude Code")
        app.type("Skill ID", "deploy")
        // The description line of the content becomes the row's subtitle, "Ships it".
        app.type("Content (Markdown)", "description: Ships it\nRun the deploy.")
        app.click("Save")
        app.waitFor("Ships it")
        // A new skill is written as global, in a directory named after its id.
        val file = File(server.workspace, "skills/CLAUDE_CODE/global/deploy/SKILL.md")
        assertEquals("description: Ships it\nRun the deploy.", file.readText())

        app.click("deploy")
        app.waitFor("View skill")
        app.waitFor("Run the deploy.")
        app.click("Edit")
        app.type("Content (Markdown)", "description: Ships it\nRun the deploy twice.")
        app.click("Save")
        // The group header shows the scope in capitals and its count.
        app.waitFor("GLOBAL · 1")
        assertEquals("description: Ships it\nRun the deploy twice.", file.readText())

        app.click("Delete")
        app.waitFor("Delete skill?")
        // The first Delete only opens the confirmation, so the file is still there.
        assertTrue(file.exists())
        // This Delete is the dialog's confirm button.
        app.click("Delete")
        app.waitFor("No skills")
        assertFalse(file.exists())
    }

    @Test
    fun expertsByCategoryDetailAndRefreshError() {
        val app = open("Experts")
        app.waitFor("Planner")
        // One expert per category, in the order the headers appear.
        assertEquals(
            listOf("DISCOVERY · 1", "PLANNING · 1", "DEBUGGING · 1", "REVIEW · 1"),
            app.texts().filter { it.endsWith(" · 1") },
        )
        app.click("Bug hunter")
        app.waitFor("You are the Bug hunter. Finds the cause of a failure.")
        app.click("Close")
        assertFalse(app.has("You are the Bug hunter"))

        // With experts listing failing, a pull to refresh shows the message over the list that
        // stays.
        server.failing["experts_list"] = "Catalogue offline"
        app.swipeDown()
        app.waitFor("Catalogue offline")
        app.click("Dismiss")
        assertFalse(app.has("Catalogue offline"))
        app.swipeDown()
        app.waitFor("Catalogue offline")
        server.failing.clear()
        app.click("Retry")
        app.idle(300)
        assertFalse(app.has("Catalogue offline"))
        assertTrue(app.has("Planner"))
    }

    @Test
    fun quickMessagesAddEditDeleteInOrder() {
        val app = open("Quick messages")
        app.waitFor("No quick messages")
        // Three messages, added in this order.
        for ((title, content) in listOf("Greet" to "Hello there", "Thanks" to "Thank you", "Bye" to "See you")) {
            app.click("New quick message")
            app.type("Title", title)
            app.type("Content", content)
            app.click("Save")
            app.waitFor(content)
        }
        app.click("Greet")
        app.type("Title", "Greeting")
        app.click("Save")
        app.waitFor("Greeting")
        // Index 1 is the second Delete, which removes "Thanks" and keeps the others in order.
        app.clickNth("Delete", 1)
        app.idle(300)
        assertEquals(listOf("Greeting", "Bye"), server.settings.quickMessages.map { it["title"]!!.jsonPrimitive.content })
        assertEquals(listOf("Greeting", "Bye"), app.texts().filter { it in setOf("Greeting", "Thanks", "Bye") })
    }
}
