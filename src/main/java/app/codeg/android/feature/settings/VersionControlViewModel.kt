/*
 * Shows how the server finds git, lets the user test and save a custom git path, and lists GitHub
 * accounts. init, test and save each run through launchCatching. That routes any failure into
 * error and, when the block ends, clears both busy flags. The path being edited lives only in
 * customPath until save sends it.
 */
package app.codeg.android.feature.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.codeg.android.core.data.ServerRepository
import app.codeg.android.core.model.GitDetectResult
import app.codeg.android.core.model.GitHubAccount
import app.codeg.android.core.model.GitSettings
import app.codeg.android.core.network.displayMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import javax.inject.Inject

/** Git as the server finds it, the custom path being edited and its last [testResult], and the accounts. */
data class VersionControlUiState(
    val detect: GitDetectResult = GitDetectResult(),
    val customPath: String = "",
    val testing: Boolean = false,
    val saving: Boolean = false,
    val testResult: GitDetectResult? = null,
    val accounts: List<GitHubAccount> = emptyList(),
    val error: String? = null,
)

/** 版本控制：服务器上的 git、自定义 git 路径（测试、保存）与 GitHub 账号。 */
@HiltViewModel
class VersionControlViewModel @Inject constructor(
    private val repository: ServerRepository,
) : ViewModel() {
    private val _ui = MutableStateFlow(VersionControlUiState())
    val ui: StateFlow<VersionControlUiState> = _ui.asStateFlow()

    init {
        // The settings, detection and accounts are fetched one after another and written in one
        // update. A failure at any step leaves all three unchanged.
        launchCatching {
            val client = repository.requireClient()
            val path = client.gitSettings().customPath.orEmpty()
            _ui.update { it.copy(detect = client.detectGit(), customPath = path, accounts = client.listGithubAccounts()) }
        }
    }

    fun onPath(path: String) {
        // A new path drops the last testResult, which belonged to the previous path.
        _ui.update { it.copy(customPath = path, testResult = null) }
    }

    fun test() {
        _ui.update { it.copy(testing = true, error = null) }
        launchCatching {
            // Surrounding spaces are trimmed, so "  /usr/bin/git " is tested as "/usr/bin/git".
            val result = repository.requireClient().testGitPath(_ui.value.customPath.trim())
            _ui.update { it.copy(testResult = result) }
        }
    }

    /** Saves the custom path (blank for none) and detects git again with it. */
    fun save() {
        _ui.update { it.copy(saving = true, error = null) }
        launchCatching {
            val client = repository.requireClient()
            // A blank or spaces-only path trims to "" and is sent as null, meaning no custom path.
            client.saveGitSettings(GitSettings(_ui.value.customPath.trim().ifEmpty { null }))
            // Detection runs again so the shown git reflects the saved path.
            _ui.update { it.copy(detect = client.detectGit()) }
        }
    }

    private fun launchCatching(block: suspend () -> Unit) {
        viewModelScope.launch {
            // Any failure, including one from requireClient, becomes the error message.
            runCatching { block() }.onFailure { e -> _ui.update { it.copy(error = e.displayMessage()) } }
            // Runs after success and failure alike, and clears both flags, whichever one the
            // caller set.
            _ui.update { it.copy(testing = false, saving = false) }
        }
    }
}
