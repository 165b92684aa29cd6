/*
 * Keeps each agent's selector choices in one preference entry that holds a JSON map from agent
 * wire name to SelectorPrefs. Reads decode the whole map and pick one agent's entry. Writes go
 * through update, which decodes the map, changes one agent's entry and re-encodes it inside a
 * single DataStore edit. A stored string that fails to decode counts as an empty map, so the next
 * write replaces it.
 */
package app.codeg.android.core.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import app.codeg.android.core.model.AgentType
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * Persists the user's last selected composer mode and config options per agent.
 *
 * The `(modeId, configValues)` pairs of all agents are stored as one JSON map,
 * keyed by the agent's wire name, under a single key, so each change is one
 * write.
 */
@Singleton
class SelectorPrefsStore @Inject constructor(
    private val dataStore: DataStore<Preferences>,
) {
    /**
     * Ignoring unknown keys lets stored JSON with extra fields still decode instead of falling
     * back to an empty map.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * An agent with no stored entry gets default SelectorPrefs.
     */
    suspend fun prefs(agent: AgentType): SelectorPrefs = readAll()[agent.wire] ?: SelectorPrefs()

    suspend fun saveMode(agent: AgentType, modeId: String) =
        update(agent) { it.copy(modeId = modeId) }

    /**
     * A null map counts as empty and an existing configId is overwritten, e.g. {a=1} plus (a, 2)
     * gives {a=2}.
     */
    suspend fun saveConfig(agent: AgentType, configId: String, valueId: String) =
        update(agent) { current ->
            current.copy(
                configValues = (current.configValues ?: emptyMap()) + (configId to valueId),
            )
        }

    private suspend fun readAll(): Map<String, SelectorPrefs> {
        val blob = dataStore.data.first()[KEY] ?: return emptyMap()
        return runCatching { json.decodeFromString(SERIALIZER, blob) }.getOrNull()
            ?: emptyMap()
    }

    private suspend fun update(agent: AgentType, mutate: (SelectorPrefs) -> SelectorPrefs) {
        // Reading inside the edit block keeps concurrent saves for different agents from dropping
        // each other's entries.
        dataStore.edit { prefs ->
            val current = prefs[KEY]
            val map: MutableMap<String, SelectorPrefs> = current?.let {
                runCatching { json.decodeFromString(SERIALIZER, it) }.getOrNull()?.toMutableMap()
            } ?: mutableMapOf()
            val prior = map[agent.wire] ?: SelectorPrefs()
            map[agent.wire] = mutate(prior)
            prefs[KEY] = json.encodeToString(SERIALIZER, map)
        }
    }

    private companion object {
        val KEY = stringPreferencesKey("selector_prefs")
        val SERIALIZER: KSerializer<Map<String, SelectorPrefs>> =
            MapSerializer(String.serializer(), SelectorPrefs.serializer())
    }
}
