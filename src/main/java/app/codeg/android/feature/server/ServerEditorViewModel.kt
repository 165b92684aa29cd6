/*
 * Holds the editor's fields as Compose state, so the screen reads name, url, token and test
 * directly and recomposes when they change. When opened with a serverId, it fills the fields from
 * the stored profile and its token. The connection test and save both read the current fields,
 * trimmed.
 */
package app.codeg.android.feature.server

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.codeg.android.core.data.ServerRepository
import app.codeg.android.core.datastore.ServerProfile
import app.codeg.android.core.network.displayMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.util.UUID
import javax.inject.Inject

/**
 * 新建或编辑一个服务器方案。带 `serverId` 参数时编辑该方案：名称、地址与令牌先载入。
 */
@HiltViewModel
class ServerEditorViewModel @Inject constructor(
    private val repository: ServerRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /** The id of the profile being edited; null for a new one. */
    val serverId: String? = savedStateHandle.get<String>("serverId")

    var name by mutableStateOf("")
        private set
    var url by mutableStateOf("")
        private set
    var token by mutableStateOf("")
        private set
    /**
     * Editing url or token cancels any running test and sets this back to Idle, so a shown result
     * matches the current address and token.
     */
    var test: TestState by mutableStateOf(TestState.Idle)
        private set
    /**
     * Set while a save runs, so canSave turns false and a second tap cannot start another save.
     */
    private var saving by mutableStateOf(false)
    private var testJob: Job? = null

    val canSave: Boolean
        get() = name.isNotBlank() && url.isNotBlank() && token.isNotBlank() && !saving

    init {
        if (serverId != null) {
            viewModelScope.launch {
                // A serverId with no matching profile leaves every field empty; the editor then
                // acts as a blank form that saves under that id.
                val profile = repository.profiles.first().firstOrNull { it.id == serverId } ?: return@launch
                name = profile.name
                url = profile.baseUrl
                // A missing token loads as the empty string, which keeps canSave false until one
                // is typed.
                token = repository.token(profile).orEmpty()
            }
        }
    }

    fun onNameChanged(value: String) {
        name = value
    }

    fun onUrlChanged(value: String) {
        url = value
        resetTest()
    }

    fun onTokenChanged(value: String) {
        token = value
        resetTest()
    }

    /** Asks the server at [url] for its version with [token]. */
    fun test() {
        testJob?.cancel()
        test = TestState.Testing
        testJob = viewModelScope.launch {
            test = try {
                TestState.Success(repository.clientFor(url.trim(), token.trim()).systemInfo().version)
            } catch (e: Exception) {
                // Cancellation is rethrown, so a cancelled test leaves test as the canceller set
                // it (Idle or Testing) instead of showing a failure.
                if (e is CancellationException) throw e
                TestState.Failure(e.displayMessage())
            }
        }
    }

    /** Saves the profile and its token, selects it, then calls [onDone]. */
    fun save(onDone: () -> Unit) {
        if (!canSave) return
        saving = true
        viewModelScope.launch {
            // Editing keeps the existing id; a new profile gets a random UUID string as its id.
            val profile = ServerProfile(serverId ?: UUID.randomUUID().toString(), name.trim(), url.trim())
            repository.save(profile, token.trim())
            saving = false
            onDone()
        }
    }

    private fun resetTest() {
        testJob?.cancel()
        test = TestState.Idle
    }
}
