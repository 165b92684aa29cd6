/*
 * Exercises the Activity tab and conversation search against the test server. Three conversations
 * are set up in two folders. One is in progress, and one is three days old with "login" only in
 * its turn text. The test checks which sections Activity shows, then search hits, recent searches,
 * the no-results text, and a failing search that recovers on Retry.
 */
package app.codeg.android

import app.codeg.stub.addConversation
import app.codeg.stub.addFolder
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant

/** The Activity tab's sections, and searching conversations with recent searches. */
@RunWith(RobolectricTestRunner::class)
class ActivitySearchTest : StandInTest() {
    @Test
    fun activityAndSearch() {
        val api = server.addFolder("api")
        // In progress, so it belongs under Running.
        server.addConversation("Fix login bug", api).status = "in_progress"
        server.addConversation("Login page", server.addFolder("web"))
        server.addConversation("Old refactor", api).apply {
            // 3 × 86400 seconds puts it three days back, and the Activity list leaves it out.
            updatedAt = Instant.now().minusSeconds(3 * 86400)
            // "login" appears only in this turn's text, not in the title, so finding this
            // conversation shows that search matches content.
            turns += buildJsonObject {
                put("role", "user")
                put("blocks", buildJsonArray { add(buildJsonObject { put("type", "text"); put("text", "the login form") }) })
            }
        }
        val app = AppDriver(animations = false)
        app.waitFor("Add server")
        app.addServer(server)

        app.click("Activity")
        app.waitFor("Running")
        val shown = setOf("Running", "Recent", "Fix login bug", "Login page", "Old refactor")
        // Running comes before Recent, and "Old refactor" appears in neither.
        assertEquals(listOf("Running", "Fix login bug", "Recent", "Login page"), app.texts().filter { it in shown })

        app.click("Search")
        val field = "Search conversations"
        app.type(field, "login")
        app.waitFor("Old refactor")
        // Results carry a folder prefix such as "api · ".
        assertTrue(app.has("Fix login bug") && app.has("Login page") && app.has("api · ") && app.has("web · "))
        // Submitting with the IME action saves "login" as a recent search.
        app.imeAction(field)
        app.type(field, "zebra")
        app.waitFor("No results for \"zebra\"")
        app.type(field, "")
        app.waitFor("Recent searches")
        // "zebra" was typed but never submitted, so it was not saved.
        assertFalse(app.has("zebra"))
        // Tapping the recent entry runs that search again.
        app.click("login")
        app.waitFor("Fix login bug")
        app.type(field, "")
        app.click("Clear")
        assertFalse(app.has("Recent searches"))

        // Makes the search endpoint fail with this message until the map is cleared.
        server.failing["conversations_search"] = "Index offline"
        app.type(field, "login")
        app.waitFor("Search failed")
        assertTrue(app.has("Index offline"))
        server.failing.clear()
        app.click("Retry")
        app.waitFor("Fix login bug")
    }
}
