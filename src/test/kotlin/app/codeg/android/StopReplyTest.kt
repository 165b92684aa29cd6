/*
 * Starts a long reply, stops it once its second part shows, and expects the turn to end as
 * Cancelled with the message box usable again.
 */
package app.codeg.android

import app.codeg.stub.addConversation
import app.codeg.stub.addFolder
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Stopping a running turn, against the stand-in agent. */
@RunWith(RobolectricTestRunner::class)
class StopReplyTest : StandInTest() {
    private val folder = server.addFolder("api")

    private fun open(title: String = "Demo task"): AppDriver {
        server.addConversation(title, folder)
        return AppDriver().apply { openConversation(server, title) }
    }

    @Test
    fun stopEndsALongReplyAsCancelled() {
        val app = open()
        app.send("a long one")
        // Waiting for part 2 ensures the turn is mid-reply when Stop is pressed.
        app.waitFor("Part 2 of a long answer.")
        app.click("Stop")
        app.waitFor("Cancelled")
        assertTrue(app.isEnabled("Message the agent"))
    }
}
