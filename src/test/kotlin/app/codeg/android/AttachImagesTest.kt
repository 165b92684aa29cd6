package app.codeg.android

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.util.Base64
import app.codeg.stub.addConversation
import app.codeg.stub.addFolder
import kotlinx.serialization.json.jsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Images attached, removed and sent, and the count limit. */
@RunWith(RobolectricTestRunner::class)
class AttachImagesTest : StandInTest() {
    /**
     * Created with the test instance, so each conversation opened here has a real workspace
     * directory named api.
     */
    private val folder = server.addFolder("api")

    private fun open(title: String = "Demo task"): AppDriver {
        server.addConversation(title, folder)
        return AppDriver().apply { openConversation(server, title) }
    }

    @Test
    fun imagesAreAttachedRemovedAndSent() {
        val app = open()
        val bytes = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", Base64.DEFAULT)
        // There are 11 files, one more than the 10 that the final message reports as added. Every
        // file holds the same bytes, so only the names tell them apart on screen.
        val pngs = (1..11).map { File.createTempFile("pic$it-", ".png").apply { writeBytes(bytes) } }
        fun pick(count: Int) {
            app.click("Attach image")
            val started = shadowOf(app.activity).nextStartedActivityForResult
            val uris = pngs.take(count).map { Uri.fromFile(it) }
            val data = Intent().apply {
                // newRawUri takes a single item, so the first URI starts the clip and the rest are
                // added to it one by one.
                clipData = ClipData.newRawUri("", uris.first()).also { clip -> uris.drop(1).forEach { clip.addItem(ClipData.Item(it)) } }
            }
            shadowOf(app.activity).receiveResult(started.intent, Activity.RESULT_OK, data)
            app.idle(300)
        }
        pick(2)
        assertTrue(app.has(pngs[0].name) && app.has(pngs[1].name))
        // Dismiss 0 removes the first attachment, pic1, and pic2 stays.
        app.clickNth("Dismiss", 0)
        assertTrue(!app.has(pngs[0].name) && app.has(pngs[1].name))
        app.send("see picture")
        app.waitFor("You said: see picture Done.")
        val prompt = server.connections.first().prompts.last()
        // Two images were picked and one was dismissed, so the prompt carries exactly one image.
        assertEquals(1, prompt["images"]!!.jsonArray.size)

        // Picking all 11 goes past the limit: 10 are added and 1 is skipped.
        pick(11)
        app.waitFor("Added 10 image(s); 1 skipped (too large or over the limit).")
    }
}
