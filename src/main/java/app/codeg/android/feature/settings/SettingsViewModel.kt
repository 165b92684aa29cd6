package app.codeg.android.feature.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.codeg.android.core.data.ServerRepository
import app.codeg.android.core.datastore.AppSettings
import app.codeg.android.core.datastore.AppSettingsStore
import app.codeg.android.core.datastore.ThemeMode
import app.codeg.android.core.designsystem.theme.CodegAccent
import app.codeg.android.core.network.CodegClient
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import javax.inject.Inject

/** 外观设置（主题模式、强调色）与「关于」里的服务器信息。 */
@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val appSettingsStore: AppSettingsStore,
    private val repository: ServerRepository,
) : ViewModel() {
    val settings: StateFlow<AppSettings> =
        appSettingsStore.settings.stateIn(viewModelScope, SharingStarted.Eagerly, AppSettings())

    private val _about = MutableStateFlow(AboutInfo())
    val about: StateFlow<AboutInfo> = _about.asStateFlow()

    init {
        // An unreachable server leaves both fields unknown.
        viewModelScope.launch {
            runCatching { repository.requireClient().systemInfo() }
                .onSuccess { _about.value = AboutInfo(it.name, it.version) }
        }
    }

    fun setThemeMode(mode: ThemeMode) {
        viewModelScope.launch { appSettingsStore.setThemeMode(mode) }
    }

    fun setAccent(accent: CodegAccent) {
        viewModelScope.launch { appSettingsStore.setAccent(accent.id) }
    }
}

/** The selected profile's client; fails with a message when none is selected or it has no token. */
internal suspend fun ServerRepository.requireClient(): CodegClient {
    val profile = selectedProfile.first() ?: error("No server selected")
    return client(profile) ?: error("Missing token")
}
