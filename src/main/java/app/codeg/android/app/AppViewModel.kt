/*
 * Turns the settings and server flows into StateFlows that the UI can read synchronously, and
 * forwards user actions to ServerRepository. All three flows start eagerly in viewModelScope, so
 * they collect from construction until the ViewModel is cleared. select and deleteServer launch in
 * that scope and return at once; their effects reach the UI only through the flows.
 */
package app.codeg.android.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.codeg.android.core.data.ServerRepository
import app.codeg.android.core.datastore.AppSettings
import app.codeg.android.core.datastore.AppSettingsStore
import app.codeg.android.core.datastore.ServerProfile
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import javax.inject.Inject

/** 根级状态：外观设置、服务器方案列表（首值到达前为 null）与当前方案。 */
@HiltViewModel
class AppViewModel @Inject constructor(
    private val serverRepository: ServerRepository,
    appSettingsStore: AppSettingsStore,
) : ViewModel() {
    val settings: StateFlow<AppSettings> =
        appSettingsStore.settings.stateIn(viewModelScope, SharingStarted.Eagerly, AppSettings())

    /**
     * null rather than an empty list lets the UI tell "still loading" apart from "no servers".
     */
    val servers: StateFlow<List<ServerProfile>?> =
        serverRepository.profiles.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val selectedProfile: StateFlow<ServerProfile?> =
        serverRepository.selectedProfile.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    fun select(id: String) {
        viewModelScope.launch { serverRepository.select(id) }
    }

    fun deleteServer(id: String) {
        viewModelScope.launch { serverRepository.delete(id) }
    }
}
