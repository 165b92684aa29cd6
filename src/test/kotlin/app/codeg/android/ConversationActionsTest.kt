package app.codeg.android

import app.codeg.stub.addConversation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Renaming, pinning, setting the status of and deleting a conversation, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ConversationActionsTest : StandInTest() {
    /**
     * With no server saved, the app starts on onboarding, so the test waits for its Add server
     * action first.
     */
    private fun openApp(): AppDriver = AppDriver().apply {
        waitFor("Add server")
        addServer(server)
    }

    @Test
    fun renamePinStatusAndDelete() {
        val c = server.addConversation("Old name")
        val app = openApp()
        app.waitFor("Old name")
        app.click("Old name")
        app.waitFor("Old name")
        app.click("Conversation actions")
        app.click("Rename")
        app.type("Rename", "New name")
        app.click("Save")
        app.click("Conversation actions")
        app.click("Pin")
        app.click("Conversation actions")
        app.click("Change status")
        app.click("Pending review")
        app.idle(300)
        assertEquals("New name", c.title)
        assertTrue(c.isPinned)
        // The Pending review label goes to the server as the value pending_review.
        assertEquals("pending_review", c.status)
        app.click("Back")
        // The Pinned text shows that the list, reloaded after Back, reflects the pin.
        app.waitFor("Pinned")
        assertTrue(app.has("New name"))
        app.click("New name")
        app.click("Conversation actions")
        app.click("Delete")
        app.waitFor("Delete conversation?")
        // The first Delete only opened the confirmation dialog; this Delete confirms it.
        app.click("Delete")
        app.idle(500)
        assertFalse(server.conversations.contains(c))
        app.waitFor("No conversations yet")
    }
}
