package app.codeg.android

import app.codeg.stub.addConversation
import app.codeg.stub.addFolder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The insert sheet puts a quick message, an expert and a slash command into the draft. */
@RunWith(RobolectricTestRunner::class)
class InsertSheetTest : StandInTest() {
    @Test
    fun quickMessageExpertAndCommandGoIntoTheDraft() {
        server.settings.quickMessages += buildJsonObject {
            put("id", 1); put("title", "Tests"); put("content", "Run the tests."); put("sortOrder", 0)
        }
        server.addConversation("Demo task", server.addFolder("api"))
        val app = AppDriver().apply { openConversation(server, "Demo task") }
        app.type("Message the agent", "Fix it.")
        app.click("Insert")
        app.click("Tests")
        app.waitFor("Fix it.\nRun the tests.")

        app.click("Insert")
        app.click("Experts")
        app.click("Planner")
        app.waitFor("@planner Fix it.")
        app.click("Insert")
        app.click("Experts")
        app.click("Reviewer")
        app.waitFor("@reviewer Fix it.")

        app.click("Insert")
        app.click("Commands")
        app.click("/review")
        app.waitFor("/review @reviewer Fix it.\nRun the tests.")
        app.click("Send")
        // The send is asynchronous, so the test polls until prompt_send has stored the user turn.
        app.until("the stand-in got the prompt") { server.conversations.single().turns.isNotEmpty() }
        // The first turn is the user's, and its JSON text includes the block that holds the
        // prompt.
        val prompt = server.conversations.single().turns.first().toString()
        assertTrue(prompt, prompt.contains("/review @reviewer Fix it."))
    }
}
