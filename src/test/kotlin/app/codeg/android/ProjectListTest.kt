/*
 * Seeds two folders, an unregistered lib directory under projects and a separate repository to
 * clone. It then checks the folder list's order and each way of adding a folder. The lib directory
 * found by browsing also fixes the projects directory that receives the clone.
 */
package app.codeg.android

import app.codeg.stub.addConversation
import app.codeg.stub.addFolder
import app.codeg.stub.git
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.time.Instant

/** The Folders tab against the stand-in: list, open an existing folder, clone, refresh. */
@RunWith(RobolectricTestRunner::class)
class ProjectListTest : StandInTest() {
    @Test
    fun listsAddsClonesAndRefreshes() {
        server.addFolder("api").lastOpenedAt = Instant.now().minusSeconds(3600)
        val web = server.addFolder("web")
        server.addConversation("Build", web).status = "in_progress"
        val lib = File(server.workspace, "projects/lib").apply { mkdirs() }
        val origin = File(server.workspace, "origin").apply { mkdirs() }
        git(origin, "init", "-q")
        File(origin, "README.md").writeText("hello\n")
        git(origin, "add", ".")
        git(origin, "commit", "-qm", "first")

        val app = AppDriver(animations = false)
        app.waitFor("Add server")
        app.addServer(server)
        app.click("Folders")
        app.waitFor("web")
        // web, opened just now and holding the one conversation in progress, comes first with a 1
        // beside it. api, last opened an hour ago, follows.
        assertEquals(listOf("web", "1", "api"), app.texts().filter { it in setOf("web", "api", "1") })

        app.click("Add project")
        app.click("Open folder")
        app.waitFor("projects")
        app.click("projects")
        app.waitFor("lib")
        app.click("lib")
        app.waitFor(lib.absolutePath)
        app.click("Open this folder")
        app.waitFor("lib")
        assertTrue(server.folders.any { it.dir == lib })

        app.click("Add project")
        app.click("Clone repository")
        app.type("Repository URL", File(server.workspace, "missing").absolutePath)
        app.type("Parent directory", lib.parent)
        app.click("Clone")
        // A path with nothing behind it makes git's clone fail, and git's error text reaches the
        // sheet.
        app.waitFor("does not exist")
        app.type("Repository URL", origin.absolutePath)
        app.click("Browse")
        app.waitFor("projects")
        app.click("projects")
        app.waitFor(lib.absolutePath)
        app.click("Select this folder")
        // The clone goes into the selected projects directory and takes the URL's last segment,
        // origin, as its name.
        app.click("Clone")
        repeat(100) { if (app.has("Repository URL")) app.idle(100) }
        // The longer timeout covers the clone, which runs a real git process.
        app.waitFor(File(lib.parentFile, "origin").absolutePath, timeoutMs = 20_000)
        assertEquals("hello\n", File(lib.parentFile, "origin/README.md").readText())

        server.addFolder("docs")
        app.swipeDown()
        app.waitFor("docs")
    }
}
