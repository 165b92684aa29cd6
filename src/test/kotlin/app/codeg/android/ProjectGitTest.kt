/*
 * Pairs a local repository holding one commit with a bare repository as its origin. It then walks
 * the app through the log, branch switching, push, pull, fetch and the sign-in prompt, checking
 * git's state after each step. A second clone pushes a commit so the pull has something to bring
 * in. Guarding the remote then turns the later push and fetch into credential checks.
 */
package app.codeg.android

import app.codeg.stub.addFolder
import app.codeg.stub.git
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The Commits tab, the branch picker, push, pull and fetch, and the credential prompt. */
@RunWith(RobolectricTestRunner::class)
class ProjectGitTest : StandInTest() {
    @Test
    fun logBranchesSyncAndCredentials() {
        val bare = File(server.workspace, "origin.git").apply { mkdirs() }
        git(bare, "init", "-q", "--bare", "-b", "main")
        val repo = server.addFolder("app").dir
        git(repo, "init", "-q", "-b", "main")
        File(repo, "README.md").writeText("hello\n")
        git(repo, "add", ".")
        git(repo, "commit", "-qm", "first")
        git(repo, "remote", "add", "origin", bare.absolutePath)

        val app = AppDriver()
        app.waitFor("Add server")
        app.addServer(server)
        app.click("Folders")
        app.waitFor("app")
        app.click("app")
        app.waitFor("Commits")
        app.click("Commits")
        app.waitFor("first")
        app.click("first")
        app.waitFor("+hello")
        assertTrue(app.has("1 files changed"))
        app.click("first")

        app.click("main")
        app.waitFor("Switch branch")
        app.type("New branch", "feature")
        app.click("Create branch")
        // Waits up to five seconds (50 × 100 ms) for the branch sheet to close, without failing by
        // itself. The symbolic-ref check after it is the real assertion.
        repeat(50) { if (app.has("Switch branch")) app.idle(100) }
        assertEquals("feature\n", git(repo, "symbolic-ref", "--short", "HEAD"))
        app.click("feature")
        app.waitFor("Switch branch")
        app.click("main")
        repeat(50) { if (app.has("Switch branch")) app.idle(100) }
        assertEquals("main\n", git(repo, "symbolic-ref", "--short", "HEAD"))

        app.click("Push")
        // With no upstream yet, the whole history, one commit, is pushed and the upstream is set.
        app.waitFor("Pushed 1 commit and set upstream")
        assertEquals(git(repo, "rev-parse", "HEAD"), git(bare, "rev-parse", "main"))

        val other = File(server.workspace, "other")
        git(server.workspace, "clone", "-q", bare.absolutePath, other.name)
        File(other, "more.txt").writeText("more\n")
        git(other, "add", ".")
        git(other, "commit", "-qm", "remote change")
        git(other, "push", "-q")
        app.click("Pull")
        app.waitFor("Pulled 1 commit")
        app.waitFor("remote change")
        app.click("Fetch")
        app.waitFor("Fetched")

        // From here the remote needs a user and password. A push without them brings up the
        // sign-in sheet, a wrong password fails, and the right one lets the push through with
        // nothing new to send.
        server.guardedRemotes[bare.absolutePath] = "alice" to "s3cret"
        app.click("Push")
        app.waitFor("SIGN IN")
        app.type("Username", "alice")
        app.type("Password", "wrong")
        app.click("Authenticate")
        app.waitFor("Sign-in failed")
        app.type("Username", "alice")
        app.type("Password", "s3cret")
        app.click("Authenticate")
        app.waitFor("Nothing to push")

        // Changing the expected password makes any credentials kept from the last sign-in fail, so
        // Fetch prompts again. Cancelling must leave no progress state and Pull usable.
        server.guardedRemotes[bare.absolutePath] = "alice" to "changed"
        app.click("Fetch")
        app.waitFor("SIGN IN")
        app.click("Cancel")
        assertFalse(app.has("SIGN IN"))
        assertFalse(app.has("Fetching…"))
        assertTrue(app.isEnabled("Pull"))
    }
}
