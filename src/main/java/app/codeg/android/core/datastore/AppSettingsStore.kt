/*
 * Maps the preferences store to AppSettings and writes each setting under its own string key.
 * Theme mode is stored by enum name, and a missing or unknown name reads as SYSTEM instead of
 * failing. A missing accent key reads as null.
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

/** 主题模式：跟随系统、浅色、深色。 */
enum class ThemeMode { SYSTEM, LIGHT, DARK }

/** 应用级外观设置。[accentId] 为 null 时使用默认强调色。 */
data class AppSettings(
    val themeMode: ThemeMode = ThemeMode.SYSTEM,
    val accentId: String? = null,
)

/** 外观设置的持久化。 */
@Singleton
class AppSettingsStore @Inject constructor(
    private val dataStore: DataStore<Preferences>,
) {
    /**
     * Names compare exactly: a stored "DARK" gives DARK, while "dark" gives SYSTEM.
     */
    val settings: Flow<AppSettings> = dataStore.data.map { prefs ->
        AppSettings(
            themeMode = prefs[THEME_MODE]?.let { name -> ThemeMode.entries.firstOrNull { it.name == name } }
                ?: ThemeMode.SYSTEM,
            accentId = prefs[ACCENT],
        )
    }

    suspend fun setThemeMode(mode: ThemeMode) {
        dataStore.edit { it[THEME_MODE] = mode.name }
    }

    suspend fun setAccent(accentId: String) {
        dataStore.edit { it[ACCENT] = accentId }
    }

    private companion object {
        val THEME_MODE = stringPreferencesKey("theme_mode")
        val ACCENT = stringPreferencesKey("accent_id")
    }
}
