/*
 * Keeps the Folders tab's state in one StateFlow, tied to whichever server profile the repository
 * reports as selected. Each profile change swaps the client, resets the state and reloads. Refresh
 * and the add and clone actions all lead into the same load, which fetches the top-level folders,
 * then the conversations, and writes both in one update. Failures become display text, while
 * coroutine cancellation is rethrown.
 */
package app.codeg.android.feature.projects

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.codeg.android.core.data.ServerRepository
import app.codeg.android.core.model.DirectoryEntry
import app.codeg.android.core.model.FolderDetail
import app.codeg.android.core.model.FolderVisibility
import app.codeg.android.core.network.CodegClient
import app.codeg.android.core.network.displayMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import javax.inject.Inject

/** 「文件夹」标签页：当前服务器的文件夹及各自运行中的会话数；添加已有文件夹、克隆仓库。 */
@HiltViewModel
class ProjectsViewModel @Inject constructor(
    private val repository: ServerRepository,
) : ViewModel() {
    private val _ui = MutableStateFlow(ProjectsUiState())
    val ui: StateFlow<ProjectsUiState> = _ui.asStateFlow()

    /**
     * Null while no profile is selected; each call captures it at its start, so work already
     * running keeps the client it began with.
     */
    private var client: CodegClient? = null

    init {
        viewModelScope.launch {
            repository.selectedProfile.collect { profile ->
                client = profile?.let { repository.client(it) }
                // A fresh state drops the previous server's data; loading starts true only when
                // there is a client to load from.
                _ui.value = ProjectsUiState(loading = client != null)
                load()
            }
        }
    }

    /** Pull to refresh: reloads while keeping the list on screen. */
    fun refresh() {
        _ui.update { it.copy(refreshing = true) }
        load()
    }

    /** Subdirectories of [path] on the server's machine (its home directory for null). */
    suspend fun listDirectory(path: String?): List<DirectoryEntry> = client?.listDirectory(path).orEmpty()

    /** Registers the directory at [path]; returns the error text, or null once the list has it. */
    suspend fun addFolder(path: String): String? = folderAction { it.addFolder(path) }

    /** Clones [url] into [parentDir]; returns the error text, or null once the clone is listed. */
    suspend fun cloneRepository(url: String, parentDir: String, username: String, password: String): String? =
        folderAction { it.cloneRepository(url.trim(), parentDir, username.trim().ifEmpty { null }, password.ifEmpty { null }) }

    private suspend fun folderAction(action: suspend (CodegClient) -> FolderDetail): String? {
        val current = client ?: return null
        return try {
            action(current)
            // load() launches its fetch and returns at once, so null is returned before the
            // refreshed list arrives.
            load()
            null
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.displayMessage()
        }
    }

    private fun load() {
        val current = client ?: run {
            _ui.update { it.copy(loading = false, refreshing = false) }
            return
        }
        viewModelScope.launch {
            try {
                // Only folders go through FolderVisibility.filterTopLevel; conversations stay
                // whole so runningCount can match them by folder id.
                val folders = FolderVisibility.filterTopLevel(current.listFolders())
                val conversations = current.listConversations()
                _ui.update { it.copy(folders = folders, conversations = conversations, loading = false, refreshing = false, error = null) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // On failure the previous folders and conversations stay in the state beside the
                // error text.
                _ui.update { it.copy(loading = false, refreshing = false, error = e.displayMessage()) }
            }
        }
    }
}
