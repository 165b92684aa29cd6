/*
 * The stand-in server's settings (see StubServer.kt), kept in memory. The update feed can't be had
 * here: the latest version is whatever [StubSettings.latestVersion] holds.
 */
package app.codeg.stub

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** What the settings commands keep. */
class StubSettings {
    /** The version the update feed offers; an update is reported when it differs from the server's. */
    var latestVersion: String? = null
}

internal fun StubServer.installSettings() {
    command("check_app_update") {
        buildJsonObject {
            put("currentVersion", version)
            val latest = settings.latestVersion
            if (latest == null || latest == version) put("update", JsonNull)
            else put("update", buildJsonObject { put("version", latest); put("body", "Release notes of $latest") })
        }
    }
}
