/*
 * Seeds two folders and three conversations, one of them pinned. It checks the Chats sections and
 * counts as a section is collapsed, a conversation is pinned, another is added and the list
 * request is made to fail.
 */
package app.codeg.android

import app.codeg.stub.addConversation
import app.codeg.stub.addFolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Chats tab against the stand-in holding two folders and three conversations. */
@RunWith(RobolectricTestRunner::class)
class SessionListTest : StandInTest() {
    @Test
    fun sectionsCollapsePinRefreshAndShowErrors() {
        val api = server.addFolder("api")
        val web = server.addFolder("web")
        server.addConversation("Fix login", api, pinned = true)
        server.addConversation("Add tests", api)
        server.addConversation("Restyle header", web)
        val app = AppDriver()
        app.waitFor("Add server")
        app.addServer(server)
        app.waitFor("Restyle header")
        // Each section header is followed by its count: Pinned holds Fix login, api holds Add
        // tests and web holds Restyle header, one each.
        assertEquals(listOf("Pinned", "1", "api", "1", "web", "1"), app.texts().filter { it in setOf("Pinned", "api", "web", "1", "2") })

        app.click("web")
        assertFalse(app.has("Restyle header"))
        app.click("web")
        app.waitFor("Restyle header")

        // The first Pin button belongs to Add tests, the only unpinned conversation in api. Once
        // it is pinned, api is empty and its section goes, leaving Pinned with 2.
        app.clickNth("Pin", 0)
        app.idle(300)
        assertTrue(server.conversations.first { it.title == "Add tests" }.isPinned)
        assertEquals(listOf("Pinned", "2", "web", "1"), app.texts().filter { it in setOf("Pinned", "api", "web", "1", "2") })

        // A conversation with no folder lands in an Other section.
        server.addConversation("New idea")
        app.swipeDown()
        app.waitFor("New idea")
        assertTrue(app.has("Other"))

        server.failing["conversations_list"] = "Database is locked"
        app.swipeDown()
        app.waitFor("Database is locked")
        app.click("Dismiss")
        assertFalse(app.has("Database is locked"))
    }
}
