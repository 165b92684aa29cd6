/*
 * Reads and edits the profile list and the selected id in the preferences store. Every change runs
 * inside dataStore.edit, which decodes the current JSON, changes the list and writes it back in
 * one transaction. decode turns a missing key or a blob that fails to parse into an empty list.
 */
package app.codeg.android.core.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 服务器方案列表（不含令牌）与当前选中方案的 id。方案列表以 JSON 存在一个键下。
 */
@Singleton
class ServerStore @Inject constructor(
    private val dataStore: DataStore<Preferences>,
) {
    val profiles: Flow<List<ServerProfile>> = dataStore.data.map { decode(it[PROFILES]) }

    val selectedId: Flow<String?> = dataStore.data.map { it[SELECTED] }

    /** Adds the profile, or replaces the one with the same id in place. */
    suspend fun upsert(profile: ServerProfile) {
        dataStore.edit { prefs ->
            val list = decode(prefs[PROFILES])
            // A matching id is replaced where it stands, and a new id goes at the end. For
            // example, [a, b] upserting a changed a gives [a', b], and adding c gives [a, b, c].
            val updated = if (list.any { it.id == profile.id }) {
                list.map { if (it.id == profile.id) profile else it }
            } else {
                list + profile
            }
            prefs[PROFILES] = Json.encodeToString(SERIALIZER, updated)
        }
    }

    /** Removes the profile; when it was the selected one, the selection moves to the first left. */
    suspend fun delete(id: String) {
        dataStore.edit { prefs ->
            val list = decode(prefs[PROFILES]).filterNot { it.id == id }
            prefs[PROFILES] = Json.encodeToString(SERIALIZER, list)
            // The selection moves only when the deleted profile was the selected one. Deleting
            // selected b from [a, b, c] selects a. When the list is left empty, the key is
            // removed, so selectedId reads null.
            if (prefs[SELECTED] == id) {
                val next = list.firstOrNull()
                if (next == null) prefs.remove(SELECTED) else prefs[SELECTED] = next.id
            }
        }
    }

    suspend fun select(id: String) {
        // Stores any id without checking it against the list. ServerRepository.selectedProfile
        // falls back to the first profile when the id matches none.
        dataStore.edit { it[SELECTED] = id }
    }

    /**
     * runCatching turns a parse failure into null, which then reads as an empty list.
     */
    private fun decode(blob: String?): List<ServerProfile> =
        blob?.let { runCatching { Json.decodeFromString(SERIALIZER, it) }.getOrNull() } ?: emptyList()

    private companion object {
        val PROFILES = stringPreferencesKey("server_profiles")
        val SELECTED = stringPreferencesKey("selected_server")
        val SERIALIZER = ListSerializer(ServerProfile.serializer())
    }
}
