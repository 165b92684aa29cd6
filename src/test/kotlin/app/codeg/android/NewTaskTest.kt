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

/** J16: a new task in a folder, started from the agent options. */
@RunWith(RobolectricTestRunner::class)
class NewTaskTest {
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
    fun newTaskInAFolderCreatesItsConversationThere() {
        val web = server.addFolder("web")
        val app = open()
        app.click("Agent options")
        app.waitFor("web")
        app.click("web")
        app.waitFor("New task")
        app.send("start here")
        app.waitFor("You said: start here Done.")
        val created = server.conversations.last()
        assertEquals(web.id, created.folderId)
    }
}
