/*
 * Stores one conversation whose turns cover each block type: user text, reasoning, a tool call, a
 * plan, markdown, an image, an error and a compaction. It then checks the rendered text of every
 * block. Removing the conversation from the server produces the not-found error, and restoring it
 * before Retry shows that Retry fetches again.
 */
package app.codeg.android

import app.codeg.stub.addConversation
import app.codeg.stub.addFolder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A conversation's timeline, and the error with Retry for one that is gone, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SessionDetailTest : StandInTest() {
    /**
     * Parses one turn literal into the JSON object the server stores in turns.
     */
    private fun turn(json: String): JsonObject = Json.parseToJsonElement(json).jsonObject

    private fun openApp(): AppDriver = AppDriver().apply {
        waitFor("Add server")
        addServer(server)
    }

    @Test
    fun timelineShowsEveryKindOfTurnAndAnUnknownOneRetries() {
        val c = server.addConversation("Fix the build", server.addFolder("api"))
        val png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="
        c.turns += turn("""{"id":"1","role":"user","blocks":[{"type":"text","text":"Please fix the build"}]}""")
        c.turns += turn(
            """{"id":"2","role":"assistant","blocks":[
            {"type":"reasoning","text":"Looking at the failure"},
            {"type":"tool_call","toolCallId":"t1","title":"Run mvn","kind":"execute","status":"completed","rawInput":"mvn","rawOutput":"BUILD OK"},
            {"type":"plan","entries":[{"content":"Fix the import","status":"completed"}]},
            {"type":"text","text":"# Result\n\nAll **good** now.\n\n```kotlin\nval fixed = true\n```"},
            {"type":"image","image":{"mimeType":"image/png","data":"$png"},"text":"Screenshot"},
            {"type":"error","text":"Lint reported 2 warnings"}]}""",
        )
        c.turns += turn("""{"id":"3","role":"system","blocks":[{"type":"compaction","tokensBefore":900,"tokensAfter":300}]}""")
        val app = openApp()
        app.waitFor("Fix the build")
        app.click("Fix the build")
        app.waitFor("Please fix the build")
        val seen = app.textsThroughList()
        // Expected renderings: the completed plan entry gains a check mark, markdown loses its #
        // and ** marks, the code block keeps its line, and the compaction reads 900 → 300 tokens.
        listOf("Looking at the failure", "Run mvn", "✓ Fix the import", "Result", "All good now.", "val fixed = true", "Screenshot",
            "Lint reported 2 warnings", "Context compacted (900 → 300 tokens)").forEach { assertTrue("$it in $seen", it in seen) }

        app.click("Back")
        app.waitFor("Fix the build")
        server.conversations.remove(c)
        app.click("Fix the build")
        // The error names c.id, as the server's conversation lookup reports it.
        app.waitFor("Conversation ${c.id} not found")
        server.conversations += c
        app.click("Retry")
        app.waitFor("Please fix the build")
    }
}
