/*
 * Creates a profile through the editor and tests it with a wrong token, then the right one. It
 * then adds a second profile and switches, edits and deletes profiles, recreating the activity to
 * show each choice was stored.
 */
package app.codeg.android

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The server editor (test, save) and the server list against the stand-in server (one test: a second test in the same JVM can't draw). */
@RunWith(RobolectricTestRunner::class)
class ServerProfilesTest : StandInTest() {
    @Test
    fun editorTestsSavesAndTheListManagesServers() {
        val app = AppDriver()
        app.waitFor("Add server")
        app.click("Add server")
        app.type("Name", "Home")
        app.type("Token", server.token)
        // With no URL yet, neither button is enabled, even though name and token are filled in.
        assertFalse(app.isEnabled("Test connection") || app.isEnabled("Save"))
        app.type("URL", server.url)
        app.type("Token", "wrong")
        app.click("Test connection")
        app.waitFor("Connection failed: Invalid token")
        app.type("Token", server.token)
        app.click("Test connection")
        app.waitFor("Connected (version ${server.version})")
        app.click("Save")
        app.waitFor("Chats")
        listOf("Folders", "Activity", "Search", "Settings").forEach { assertTrue(it, app.has(it)) }

        app.click("Manage servers")
        app.click("Add server")
        app.type("Name", "Second")
        app.type("URL", server.url)
        app.type("Token", server.token)
        app.click("Save")
        app.waitFor("Second")
        // Choosing Home makes it the active server, which after recreation shows on Chats while
        // Second does not.
        app.click("Home")
        app.recreate()
        app.click("Back")
        app.waitFor("Chats")
        assertTrue(app.has("Home") && !app.has("Second"))
        app.click("Manage servers")
        // Index 1 is the second row, Second. The later delete at index 0 removes Home, which is
        // why Home is gone after recreation.
        app.clickNth("Edit server", 1)
        app.waitFor("Edit server")
        app.waitFor(server.url)
        app.type("Name", "Second renamed")
        app.click("Save")
        app.waitFor("Second renamed")
        app.clickNth("Delete server", 0)
        app.recreate()
        app.waitFor("Second renamed")
        assertFalse(app.has("Home"))
    }
}
