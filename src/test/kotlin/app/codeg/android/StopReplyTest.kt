package app.codeg.android

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import app.codeg.stub.StubServer
import app.codeg.stub.addConversation
import app.codeg.stub.addFolder
import kotlinx.serialization.json.jsonArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** J8: stopping a running turn, against the stand-in agent. */
@RunWith(RobolectricTestRunner::class)
class StopReplyTest {
    private val server = StubServer()
    private val folder = server.addFolder("api")

    @After
    fun stop() {
        AppDriver.closeAll()
        server.close()
    }

    private fun open(title: String = "Demo task"): AppDriver {
        server.addConversation(title, folder)
        return AppDriver().apply { openConversation(server, title) }
    }

    @Test
    fun stopEndsALongReplyAsCancelled() {
        val app = open()
        app.send("a long one")
        app.waitFor("Part 2 of a long answer.")
        app.click("Stop")
        app.waitFor("Cancelled")
        assertTrue(app.isEnabled("Message the agent"))
    }
}
