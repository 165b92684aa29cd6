/*
 * Checks the settings screens in native graphics mode, judging theme and accent by drawn pixels
 * rather than by text. The class owns its server and closes only that after the test. Appearance
 * is written in the background, so every pixel check goes through until, and recreating the
 * activity shows the choices were stored.
 */
package app.codeg.android

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import app.codeg.android.core.designsystem.theme.CodegAccent
import app.codeg.stub.StubServer
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.security.Security
import androidx.compose.ui.graphics.toArgb

/** The settings hub, appearance, servers, about and the update check. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest {
    private val server = StubServer()

    /**
     * Native graphics run this class in a sandbox of its own, so the keystore stand-in that another
     * sandbox registered in the JVM can't serve it (nor this one the others): each side registers its own.
     */
    @Before
    @After
    fun freshKeystore() {
        Security.removeProvider("AndroidKeyStore")
    }

    @After
    fun stop() = server.close()

    private fun AppDriver.screen(): Bitmap {
        val view = activity.window.decorView
        // Draws the whole window into an ARGB bitmap the size of the decor view, which the checks
        // below sample.
        return Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    /**
     * Samples ten pixels along a line two thirds down, at x = i·width/10. For width 1000 that is x
     * = 0, 100, … 900. The screen counts as dark when their mean luminance is below 0.5.
     */
    private fun Bitmap.isDark() = (0 until 10).sumOf { i -> Color.luminance(getPixel(width * i / 10, height * 2 / 3)).toDouble() } / 10 < 0.5

    /** Whether [color] covers more than an accent swatch: the preview button and the selected tab take it. */
    private fun Bitmap.accented(color: Int) = (0 until height step 8).sumOf { y -> (0 until width step 8).count { x -> getPixel(x, y) == color } } > 500

    /** The store writes on a background thread: idles until [check] holds, for at most two seconds. */
    private fun AppDriver.until(check: () -> Boolean) {
        // Forty tries with 50 ms idles give the two seconds. The final assert reports the failure
        // if check still fails.
        repeat(40) { if (check()) return else idle(50) }
        assertTrue(check())
    }

    @Test
    fun hubAppearanceAboutServersAndUpdates() {
        val app = AppDriver()
        app.waitFor("Add server")
        app.addServer(server)
        app.click("Settings")
        app.waitFor("Appearance")
        listOf("PERSONALIZATION", "SYSTEM", "Servers", "System", "About").forEach { assertTrue(it, app.has(it)) }

        app.click("Appearance")
        app.click("Light")
        app.until { !app.screen().isDark() }
        app.click("Dark")
        app.until { app.screen().isDark() }
        // Blue must be absent before it is chosen, so the later check cannot pass on the earlier
        // accent.
        assertFalse(app.screen().accented(CodegAccent.BLUE.color.toArgb()))
        app.click("blue")
        app.until { app.screen().accented(CodegAccent.BLUE.color.toArgb()) }
        app.recreate()
        app.waitFor("THEME")
        assertTrue(app.screen().isDark() && app.screen().accented(CodegAccent.BLUE.color.toArgb()))

        app.click("Back")
        app.click("About")
        app.waitFor(server.name)
        assertTrue(app.has(server.version) && app.has(BuildConfig.VERSION_NAME))

        app.click("Back")
        app.click("Servers")
        app.waitFor(server.url)
        app.click("Back")
        app.click("System")
        app.click("Check for updates")
        app.waitFor("Up to date")
        server.settings.latestVersion = "1.2.0"
        app.click("Check for updates")
        app.waitFor("Update available")
        assertTrue(app.has("1.2.0") && app.has("Release notes of 1.2.0"))
    }
}
