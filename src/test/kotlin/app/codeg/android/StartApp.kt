/*
 * Seeds one folder and one conversation, then adds the server to the app. Once the conversation
 * shows, it captures the screen and prints the text capture with the server's URL.
 */
package app.codeg.android

import app.codeg.stub.StubServer
import app.codeg.stub.addConversation
import app.codeg.stub.addFolder
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): starts the stand-in server from stubs/ with a folder and a conversation, launches [MainActivity] as the
 * launcher does, adds the stand-in as a user would from onboarding, and writes what the app then
 * shows to target/start/screen.png and target/start/screen.txt. Left out of the test run; run it
 * with `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        // use closes the server when the block ends, even if a step fails.
        StubServer().use { server ->
            server.addConversation("Try the stand-in agent", server.addFolder("demo"))
            val app = AppDriver()
            app.waitFor("Add server")
            app.addServer(server)
            app.waitFor("Try the stand-in agent")
            // A relative path, resolved against the directory the run starts in.
            val out = File("target/start")
            app.capture(File(out, "screen.png"), File(out, "screen.txt"))
            println("== Stand-in server at ${server.url}; the app shows (target/start/screen.png) ==")
            println(File(out, "screen.txt").readText())
        }
    }
}
