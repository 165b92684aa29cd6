package app.codeg.android

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** With no server saved the app opens on onboarding, whose action leads to the server editor. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun onboardingLeadsToServerEditor() {
        val app = AppDriver()
        app.waitFor("Welcome")
        app.click("Add server")
        app.waitFor("Test connection")
        assertTrue(app.has("URL") && app.has("Token"))
    }
}
