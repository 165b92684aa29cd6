/*
 * Drives the agent options of an open conversation against the test server. Choosing Plan and Fast
 * must reach the server connection. A refused mode change must roll the selection back. Starting a
 * new task in another folder must preselect the saved choices, and switching to Codex must bring
 * its own defaults into the created conversation.
 */
package app.codeg.android

import app.codeg.stub.addConversation
import app.codeg.stub.addFolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The mode and a config option against the stand-in, a refused change, and the agent of a new task. */
@RunWith(RobolectricTestRunner::class)
class AgentOptionsTest : StandInTest() {
    private val folder = server.addFolder("api")

    @Test
    fun choicesApplyToTheConnectionRollBackWhenRefusedAndCarryToTheAgentsNextTask() {
        server.addFolder("web")
        server.addConversation("Demo task", folder)
        val app = AppDriver().apply { openConversation(server, "Demo task") }
        app.click("Agent options")
        app.click("Plan")
        app.click("Fast")
        val conn = server.connections.single()
        // Polls the server connection: modeId becomes "plan" and the model option becomes "fast".
        app.until("the stand-in's mode and model") { conn.modeId == "plan" && conn.configValues["model"] == "fast" }
        app.until("Plan and Fast selected") { app.isSelected("Plan") && app.isSelected("Fast") }

        // Makes the server refuse mode changes, so the UI must show the error and reselect Plan.
        server.failing["mode_set"] = "The agent is busy"
        app.click("Auto-accept edits")
        app.waitFor("Couldn't apply the options")
        app.until("Plan selected again") { app.isSelected("Plan") && !app.isSelected("Auto-accept edits") }
        assertEquals("plan", conn.modeId)

        // Choosing the other folder starts a new task there.
        app.click("web")
        app.waitFor("New task")
        app.click("Agent options")
        app.until("the saved choices preselected") { app.isSelected("Plan") && app.isSelected("Fast") }
        app.click("Codex")
        // Codex has its own defaults, Default and Standard, instead of Claude's saved Plan and
        // Fast.
        app.until("Codex's own options") { app.isSelected("Codex") && app.isSelected("Default") && app.isSelected("Standard") }
        app.send("hello")
        app.waitFor("You said: hello Done.")
        val created = server.conversations.last()
        assertEquals("codex", created.agentType)
        // The new task's connection uses Codex's default mode.
        assertTrue(server.connections.last().modeId == "default")
    }
}
