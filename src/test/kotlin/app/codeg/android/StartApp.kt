package app.codeg.android

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): launches [MainActivity] as the launcher does and writes what it shows to
 * target/start/screen.png and target/start/screen.txt. Left out of the test run; run it with
 * `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = AppDriver()
        app.idle(3_000)
        val out = File("target/start")
        app.capture(File(out, "screen.png"), File(out, "screen.txt"))
        println("== The app shows (target/start/screen.png) ==")
        println(File(out, "screen.txt").readText())
    }
}
