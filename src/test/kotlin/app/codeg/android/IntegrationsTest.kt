package app.codeg.android

import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Version control, chat channels and the global chat settings against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class IntegrationsTest : SettingsStandInTest() {
    @Test
    fun versionControlDetectsTestsAndSavesGitAndListsAccounts() {
        // Two accounts are seeded so the page must list both usernames.
        server.githubAccounts += buildJsonObject { put("serverUrl", "https://github.com"); put("username", "octocat") }
        server.githubAccounts += buildJsonObject { put("serverUrl", "https://github.com"); put("username", "hubot") }
        // Takes the real git version and removes the "git version " prefix, so it can be matched
        // against the version the app shows.
        val version = ProcessBuilder("git", "--version").start().inputStream.bufferedReader().readText().trim().removePrefix("git version ")
        // Picks the first executable git in a PATH entry; first throws if none is found.
        val git = System.getenv("PATH").split(File.pathSeparator).map { File(it, "git") }.first { it.canExecute() }.absolutePath
        val app = open("Version control")
        app.waitFor("Git installed")
        assertTrue(app.has(version) && app.has("octocat") && app.has("hubot") && app.has("Default"))

        app.type("Custom Git path", git)
        app.click("Test")
        app.waitFor("Valid Git at $git ($version)")
        app.click("Save")
        app.idle(300)
        assertEquals(git, server.settings.gitCustomPath)
        // A path that does not exist must fail the test.
        app.type("Custom Git path", "/no/such/git")
        app.click("Test")
        app.waitFor("No Git found at this path")
    }

    @Test
    fun channelAddToggleConnectTestRemoveTokenEditDeleteAndWeChat() {
        val app = open("Chat channels")
        app.waitFor("No chat channels")
        app.click("Add channel")
        app.type("Channel name", "Team")
        app.type("Bot token", "tg-1")
        app.type("Spec (JSON)", "chat 42")
        // Save stays disabled while the spec is not valid JSON.
        assertFalse(app.isEnabled("Save"))
        app.type("Spec (JSON)", """{"chatId":"42"}""")
        app.click("Daily report")
        app.type("Time (HH:MM)", "08:30")
        app.click("Save")
        // No type was picked, yet the channel is listed as Telegram.
        app.waitFor("Telegram · Disconnected")
        val channel = { server.settings.channels.single() }
        assertEquals("08:30", channel()["dailyReportTime"]!!.jsonPrimitive.content)
        // The token is kept apart from the channel JSON, keyed by the channel id 1.
        assertEquals(mapOf(1 to "tg-1"), server.settings.channelTokens)

        // Clicking Enabled turns the channel off, as the next assert shows.
        app.click("Enabled")
        app.idle(300)
        assertFalse(channel()["enabled"]!!.jsonPrimitive.boolean)

        app.click("Team")
        app.waitFor("Bot token is set")
        assertTrue(app.has("08:30") && app.has("42"))
        app.click("Connect")
        app.waitFor("Disconnect")
        app.idle(300)
        app.click("Send test message")
        app.waitFor("Test message sent")
        app.waitFor("Test message from Codeg")
        app.click("Remove")
        app.waitFor("The channel stops working until a new token is set.")
        // The first Remove opened a confirmation; this one confirms and clears the stored token.
        app.click("Remove")
        app.waitFor("No token set")
        assertTrue(server.settings.channelTokens.isEmpty())
        app.click("Disconnect")
        app.waitFor("Connect")
        app.click("Edit")
        app.type("Channel name", "Team 2")
        app.click("Save")
        app.waitFor("Team 2")
        assertEquals("Team 2", channel()["name"]!!.jsonPrimitive.content)
        app.click("Close")
        app.click("Delete channel")
        // OK confirms the deletion.
        app.click("OK")
        app.waitFor("Deleted Team 2")
        assertTrue(server.settings.channels.isEmpty())

        app.click("Add channel")
        app.type("Channel name", "Wx")
        // WeChat is chosen without typing a token; it connects by scanning a QR code instead.
        app.click("WeChat")
        app.click("Save")
        app.waitFor("WeChat · Disconnected")
        app.click("Wx")
        app.click("Scan the QR code to connect")
        app.waitFor("Scan with WeChat")
        val shot = app.draw()
        // getPixels fills the array row by row, with the stride equal to the width, which is the
        // layout RGBLuminanceSource reads.
        val pixels = IntArray(shot.width * shot.height).also { shot.getPixels(it, 0, shot.width, 0, 0, shot.width, shot.height) }
        val read = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(shot.width, shot.height, pixels))))
        assertEquals("WEIXIN:" + server.settings.qrChecks.keys.single(), read.text)
        app.waitFor("Scanned. Confirm on your phone.")
        app.waitFor("Connected")
        // Channel status is keyed by the integer channel id, so the id in the JSON is parsed.
        assertEquals("connected", server.settings.channelStatus[server.settings.channels.single()["id"]!!.jsonPrimitive.content.toInt()])
    }

    @Test
    fun globalPrefixLanguageEventsAndWebhooks() {
        val app = open("Chat channels")
        app.click("Message settings")
        app.waitFor("Chat global settings")
        app.type("Prefix", "/bot")
        app.click("Save prefix")
        app.click("日本語")
        // The page has several Save buttons: index 0 saves the language and index 1 saves the
        // forwarded events.
        app.clickNth("Save", 0)
        app.click("Turn failed")
        app.clickNth("Save", 1)
        app.idle(300)
        val settings = { server.settings.chatGlobal }
        assertEquals("/bot", settings()["commandPrefix"]!!.jsonPrimitive.content)
        assertEquals("ja", settings()["autoReplyLanguage"]!!.jsonPrimitive.content)
        // turn_completed was already forwarded, and clicking Turn failed adds turn_failed after
        // it.
        assertEquals(listOf("turn_completed", "turn_failed"), settings()["forwardedEvents"]!!.jsonArray.map { it.jsonPrimitive.content })

        app.type("Webhook URL", "https://hooks.example.com/a")
        app.click("Add webhook")
        app.waitFor("https://hooks.example.com/a")
        // Expects exactly one webhook; single throws if there are none or more.
        val hook = { settings()["webhooks"]!!.jsonArray.single().jsonObject }
        assertTrue(hook()["enabled"]!!.jsonPrimitive.boolean)
        // Clicking the webhook row turns it off.
        app.click("https://hooks.example.com/a")
        app.idle(300)
        assertFalse(hook()["enabled"]!!.jsonPrimitive.boolean)
        app.click("Delete")
        app.idle(300)
        assertTrue(settings()["webhooks"]!!.jsonArray.isEmpty())
    }
}
