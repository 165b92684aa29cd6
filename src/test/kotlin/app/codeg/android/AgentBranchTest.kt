/*
 * Builds a real git setup and drives the branch page of the agent options on it. The setup has an
 * origin with main and topic, a clone named api with a local feature branch, and a worktree api-wt
 * on branch wt. Checks go through git itself: switching to feature, checking out the remote-only
 * topic, and opening the worktree as a new task. It then switches the main checkout while the
 * worktree keeps its branch.
 */
package app.codeg.android

import app.codeg.stub.addConversation
import app.codeg.stub.addFolder
import app.codeg.stub.git
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The branch page of the agent options, on the folder's real git repository and its worktree. */
@RunWith(RobolectricTestRunner::class)
class AgentBranchTest : StandInTest() {
    @Test
    fun branchPageListsLocalAndRemoteBranchesAndSwitchesOrOpensTheWorktree() {
        val origin = File(server.workspace, "origin").apply { mkdirs() }
        git(origin, "init", "-q", "-b", "main")
        File(origin, "README.md").writeText("hello\n")
        git(origin, "add", ".")
        git(origin, "commit", "-qm", "first")
        git(origin, "branch", "topic")
        // The clone has only main locally, so topic is listed as origin/topic.
        git(server.workspace, "clone", "-q", origin.absolutePath, "api")
        val repo = File(server.workspace, "api")
        git(repo, "branch", "feature")
        // wt is checked out in api-wt, which is why the page marks it as in use by another
        // worktree.
        git(repo, "worktree", "add", "-q", File(server.workspace, "api-wt").absolutePath, "-b", "wt")
        server.addConversation("Demo task", server.addFolder("api", dir = repo))

        val app = AppDriver().apply { openConversation(server, "Demo task") }
        app.click("Agent options")
        // The current branch name is the control that opens the branch page.
        app.click("main")
        app.waitFor("origin/topic")
        assertTrue(app.has("feature"))
        assertTrue(app.has("In use by another worktree"))
        app.click("feature")
        app.waitFor("BRANCH")
        // symbolic-ref prints the branch with a trailing newline.
        assertEquals("feature\n", git(repo, "symbolic-ref", "--short", "HEAD"))

        app.click("feature")
        // topic exists only on the origin, yet HEAD ends up on a local topic branch.
        app.click("topic")
        app.waitFor("BRANCH")
        assertEquals("topic\n", git(repo, "symbolic-ref", "--short", "HEAD"))

        app.click("topic")
        // A branch in use elsewhere opens a new task in that worktree's folder instead of
        // switching.
        app.click("wt")
        app.waitFor("New task")
        val worktree = server.folders.single { it.dir.canonicalPath == File(server.workspace, "api-wt").canonicalPath }
        app.send("hello")
        app.waitFor("You said: hello Done.")
        // The new conversation is filed under the worktree's folder.
        assertEquals(worktree.id, server.conversations.last().folderId)

        // The worktree's root is "api": a branch with no worktree of its own is checked out there.
        app.click("Agent options")
        app.click("wt")
        app.click("feature")
        app.until("feature checked out in api") { git(repo, "symbolic-ref", "--short", "HEAD") == "feature\n" }
        // The worktree's checkout is left on wt.
        assertEquals("wt\n", git(worktree.dir, "symbolic-ref", "--short", "HEAD"))

        app.waitFor("Send a message to get started.")
        // Back to the shell, a screen at a time, each left to settle.
        while (!app.has("Folders")) {
            app.click("Back")
            // Waits 1000 ms after each Back before checking for "Folders" again.
            app.idle(1000)
        }
        app.click("Folders")
        app.until("the folder list") { "api" in app.texts() }
        // The folder list shows api, and no entry mentions api-wt.
        assertFalse(app.texts().any { "api-wt" in it })
    }
}
