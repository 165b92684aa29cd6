/*
 * Gives every test instance its own server and tears it down after each test. The settings variant
 * remembers the driver it opened, to let queued work finish before closing the server.
 */
package app.codeg.android

import app.codeg.stub.StubServer
import org.junit.After

/** A test against a stand-in server of its own, which closes after it with the app's activities. */
abstract class StandInTest {
    protected val server = StubServer()

    @After
    open fun stop() {
        AppDriver.closeAll()
        server.close()
    }
}

/** Settings tests, several to a class, each adding the server from onboarding and opening one section. */
abstract class SettingsStandInTest : StandInTest() {
    private var app: AppDriver? = null

    /** Lets the app settle before the server goes: work still queued for the main thread would be lost. */
    @After
    override fun stop() {
        app?.idle(500)
        server.close()
    }

    /**
     * Records the driver for stop, then goes from onboarding to Settings and the named section.
     */
    protected fun open(leaf: String) = AppDriver().apply {
        app = this
        waitFor("Add server")
        addServer(server)
        click("Settings")
        click(leaf)
    }
}
