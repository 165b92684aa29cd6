/*
 * Runs the server's update check and keeps its outcome in SystemUiState. check sets the busy flag,
 * then a coroutine replaces the state with the result or an error message.
 */
package app.codeg.android.feature.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.codeg.android.core.data.ServerRepository
import app.codeg.android.core.model.AppUpdateCheckResult
import app.codeg.android.core.network.displayMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import javax.inject.Inject

/** The System section: [result] is the last answer of the update check, null before the first. */
data class SystemUiState(
    val checking: Boolean = false,
    val result: AppUpdateCheckResult? = null,
    val error: String? = null,
)

/** 检查服务器更新。 */
@HiltViewModel
class SystemViewModel @Inject constructor(
    private val repository: ServerRepository,
) : ViewModel() {
    private val _ui = MutableStateFlow(SystemUiState())
    val ui: StateFlow<SystemUiState> = _ui.asStateFlow()

    fun check() {
        // The previous result stays visible while a new check runs.
        _ui.value = _ui.value.copy(checking = true, error = null)
        viewModelScope.launch {
            // Success builds a fresh state, so checking and error return to their defaults.
            // Failure keeps the last result and records the message.
            _ui.value = runCatching { repository.requireClient().checkAppUpdate() }.fold(
                { SystemUiState(result = it) },
                { _ui.value.copy(checking = false, error = it.displayMessage()) },
            )
        }
    }
}
