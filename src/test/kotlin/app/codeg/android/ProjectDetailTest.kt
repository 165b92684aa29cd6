/*
 * Builds a real git repository with one commit plus unstaged, staged and untracked changes, then
 * drives the folder screen and checks each action against git itself. The steps build on one
 * another. What is staged, discarded and deleted decides what reaches the commit sheet, so the
 * final commit holds exactly the two files that were neither removed nor deselected.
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

/** A folder's header, Files, Changes (diff, stage, discard, delete) and the commit sheet. */
@RunWith(RobolectricTestRunner::class)
class ProjectDetailTest : StandInTest() {
    @Test
    fun browsesStagesDiscardsDeletesAndCommits() {
        val repo = server.addFolder("app").dir
        git(repo, "init", "-q", "-b", "main")
        File(repo, "src").mkdirs()
        File(repo, "src/Main.kt").writeText("fun main() {}\n")
        File(repo, "README.md").writeText("hello\n")
        File(repo, "notes.txt").writeText("one\n")
        git(repo, "add", ".")
        git(repo, "commit", "-qm", "first")
        // README.md is changed but left unstaged, while notes.txt is staged, so Changes must list
        // a tracked change from each side of the index.
        File(repo, "README.md").writeText("hello\nchanged line\n")
        File(repo, "notes.txt").writeText("one\ntwo\n")
        git(repo, "add", "notes.txt")
        // Each new file holds its own name, so the diff steps can look for +name. The name my
        // notes.txt carries a space, to check that such a path survives listing, diffing and
        // committing.
        listOf("my notes.txt", "b.txt", "new.txt").forEach { File(repo, it).writeText("$it\n") }

        val app = AppDriver()
        app.waitFor("Add server")
        app.addServer(server)
        app.click("Folders")
        app.waitFor("app")
        app.click("app")
        app.waitFor("Commits")
        assertTrue(app.has(repo.absolutePath) && app.has("main"))

        app.waitFor("src")
        app.click("src")
        app.waitFor("Main.kt")
        app.click("..")
        app.waitFor("README.md")
        app.click("README.md")
        app.waitFor("changed line")
        // The preview shows each line after its number, so the filtered texts alternate number and
        // line: 1, hello, 2, changed line.
        assertEquals(listOf("1", "hello", "2", "changed line"), app.texts().filter { it in setOf("1", "2", "hello", "changed line") })
        app.click("README.md")
        app.waitFor("src")

        app.click("Changes")
        app.waitFor("new.txt")
        val names = setOf("M", "U", "README.md", "notes.txt", "my notes.txt", "b.txt", "new.txt")
        // Expected order: the two tracked changes (README.md and notes.txt, each marked M), then
        // the three untracked files in name order, each marked U.
        assertEquals(listOf("M", "README.md", "M", "notes.txt", "U", "b.txt", "U", "my notes.txt", "U", "new.txt"), app.texts().filter { it in names })
        app.click("README.md")
        app.waitFor("+changed line")
        app.click("README.md")
        app.click("my notes.txt")
        app.waitFor("+my notes.txt")
        app.click("my notes.txt")

        app.waitFor("new.txt")
        app.longClick("README.md")
        app.click("Stage")
        app.waitFor("Staged README.md")
        assertTrue("README.md" in git(repo, "diff", "--cached", "--name-only"))

        app.longClick("notes.txt")
        app.click("Discard")
        app.waitFor("Discard changes?")
        app.click("Discard")
        app.waitFor("Discarded changes to notes.txt")
        assertEquals("one\n", File(repo, "notes.txt").readText())

        app.longClick("new.txt")
        app.click("Delete")
        app.waitFor("Delete file?")
        app.click("Delete")
        app.waitFor("Deleted new.txt")
        assertFalse(File(repo, "new.txt").exists())

        app.click("Commit")
        app.waitFor("Commit message")
        // After the stage, discard and delete steps, README.md, b.txt and my notes.txt are left.
        // Clicking b.txt leaves it out, so the button reads Commit 2 files and b.txt stays
        // untracked.
        app.click("b.txt")
        app.type("Commit message", "Two files")
        app.click("Commit 2 files")
        app.waitFor("Committed 2 files")
        assertEquals("Two files\nfirst\n", git(repo, "log", "--format=%s"))
        assertEquals("README.md\nmy notes.txt\n", git(repo, "show", "--name-only", "--format=", "HEAD"))
        assertTrue("?? b.txt" in git(repo, "status", "--porcelain"))
    }
}
