/*
 * Sends four prompts to one conversation, each waiting for Send to come back before the next, so
 * no turn is running between them. The server's side is checked as well: its stored turn must hold
 * the full reply from the dropped stream, not only what the app displayed.
 */
package app.codeg.android

import app.codeg.stub.addConversation
import app.codeg.stub.addFolder
import io.ktor.websocket.close
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sending, the reply streaming in, a stream that died while idle, resuming after a dropped stream, a refused send, against the stand-in agent. */
@RunWith(RobolectricTestRunner::class)
class SendReplyTest : StandInTest() {
    /**
     * Initialised after the base class has created server, so the conversation is added to this
     * folder.
     */
    private val folder = server.addFolder("api")

    private fun open(title: String = "Demo task"): AppDriver {
        server.addConversation(title, folder)
        return AppDriver().apply { openConversation(server, title) }
    }

    @Test
    fun replyStreamsResumesAfterADropAndARefusedSendGivesTheDraftBack() {
        val app = open()
        app.send("hello")
        app.waitFor("hello")
        app.waitFor("You said: hello Done.")
        app.waitFor("Send")
        assertTrue(app.textsThroughList().contains("List files"))

        // The stream dies while no turn runs; the next prompt attaches again first.
        synchronized(server) { server.connections.single().sockets.toList() }.forEach { runBlocking { it.close() } }
        app.idle(500)
        app.send("after the socket died")
        app.waitFor("You said: after the socket died Done.")
        app.waitFor("Send")

        app.send("please drop")
        app.waitFor("Chunk 6.", timeoutMs = 20_000)
        app.waitFor("Send")
        val reply = server.conversations.first().turns.last().toString()
        // Chunk 3b is sent while the app is detached. Finding it in both the stored turn and the
        // app's text shows the app caught up on what it missed.
        assertTrue(reply, reply.contains("Chunk 1. Chunk 2. Chunk 3. Chunk 3b while no one listens. Chunk 4. Chunk 5. Chunk 6."))
        assertTrue(app.texts().any { it.startsWith("Chunk 1. Chunk 2. Chunk 3. Chunk 3b while no one listens. Chunk 4. Chunk 5. Chunk 6.") })

        app.send("please refuse")
        app.waitFor("The agent refused the prompt")
        app.waitFor("please refuse")
    }
}
