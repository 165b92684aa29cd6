/*
 * Checks that choosing another folder in the agent options starts a new task there. The first
 * prompt sent then creates a conversation whose folder id is that folder's.
 */
package app.codeg.android

import app.codeg.stub.addConversation
import app.codeg.stub.addFolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A new task in a folder, started from the agent options. */
@RunWith(RobolectricTestRunner::class)
class NewTaskTest : StandInTest() {
    private val folder = server.addFolder("api")

    private fun open(title: String = "Demo task"): AppDriver {
        server.addConversation(title, folder)
        return AppDriver().apply { openConversation(server, title) }
    }

    @Test
    fun newTaskInAFolderCreatesItsConversationThere() {
        // Folder ids are the largest id plus one, so api is 1 and web is 2.
        val web = server.addFolder("web")
        val app = open()
        app.click("Agent options")
        app.waitFor("web")
        app.click("web")
        app.waitFor("New task")
        app.send("start here")
        app.waitFor("You said: start here Done.")
        // conversation_create appends the new conversation, so the last one in the list is the one
        // just made.
        val created = server.conversations.last()
        assertEquals(web.id, created.folderId)
    }
}
