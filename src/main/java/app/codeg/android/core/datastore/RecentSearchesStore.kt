/*
 * Keeps recent search terms as one newline-joined string. recent splits that string and drops
 * empty pieces. add trims the term, turns inner newlines into spaces so it cannot split into two
 * entries, and ignores blank input.
 */
package app.codeg.android.core.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import javax.inject.Inject
import javax.inject.Singleton

/** 最近搜索词，最新在前，去重，最多 [LIMIT] 条；以换行分隔存在一个键下。 */
@Singleton
class RecentSearchesStore @Inject constructor(
    private val dataStore: DataStore<Preferences>,
) {
    val recent: Flow<List<String>> = dataStore.data.map { prefs ->
        prefs[KEY]?.split('\n')?.filter { it.isNotEmpty() } ?: emptyList()
    }

    suspend fun add(term: String) {
        val trimmed = term.trim().replace('\n', ' ')
        if (trimmed.isEmpty()) return
        dataStore.edit { prefs ->
            val current = prefs[KEY]?.split('\n')?.filter { it.isNotEmpty() } ?: emptyList()
            // The new term goes in front and any older copy is removed before taking the limit.
            // For example, stored [b, a] plus "a" becomes [a, b].
            prefs[KEY] = (listOf(trimmed) + current.filterNot { it == trimmed }).take(LIMIT).joinToString("\n")
        }
    }

    suspend fun clear() {
        dataStore.edit { it.remove(KEY) }
    }

    private companion object {
        const val LIMIT = 10
        val KEY = stringPreferencesKey("recent_searches")
    }
}
