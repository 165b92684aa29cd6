/*
 * Loads the selected server's conversations and folders and exposes them both as raw UI state and
 * as derived sections. Each change of selected profile resets the state and builds a new client,
 * and a selected profile without a client marks the token as missing. Loads run one at a time:
 * profile changes and the repository's change signal both start one, and each new load cancels the
 * previous job. Pinning updates the list at once and restores the old flag, with an error, if the
 * server call fails.
 */
package app.codeg.android.feature.sessions

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.codeg.android.R
import app.codeg.android.core.data.ServerRepository
import app.codeg.android.core.model.ConversationSummary
import app.codeg.android.core.model.FolderDetail
import app.codeg.android.core.network.CodegClient
import app.codeg.android.core.network.displayMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * 会话列表：当前服务器的会话按「置顶 / 各文件夹 / 其他」分组。切换服务器或别处改了会话时重新加载。
 */
@HiltViewModel
class SessionListViewModel @Inject constructor(
    private val repository: ServerRepository,
    @ApplicationContext private val appContext: Context,
) : ViewModel() {
    private val _ui = MutableStateFlow(SessionListUiState())
    val ui: StateFlow<SessionListUiState> = _ui.asStateFlow()

    /**
     * Sections are rebuilt on every UI state change, including changes to flags only, and sharing
     * starts eagerly so a value is ready before the screen collects.
     */
    val sections: StateFlow<List<SessionSection>> = _ui
        .map { buildSections(it.conversations, it.folders) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * This is replaced on each profile change. load and setPinned capture it at call time, so work
     * already started keeps the client it began with.
     */
    private var client: CodegClient? = null
    private var loadJob: Job? = null

    init {
        viewModelScope.launch {
            repository.selectedProfile.collect { profile ->
                client = profile?.let { repository.client(it) }
                // A full reset for each profile drops old conversations and errors. loading is
                // true only when there is a client, and with no profile selected neither flag is
                // set.
                _ui.value = SessionListUiState(missingToken = profile != null && client == null, loading = client != null)
                load()
            }
        }
        // Every change signal reloads the current server, and load cancels any load already
        // running.
        viewModelScope.launch { repository.conversationsChanged.collect { load() } }
    }

    /** Pull to refresh: reloads while keeping the list on screen. */
    fun refresh() {
        // refreshing stays true until load finishes, fails, or finds no client.
        _ui.update { it.copy(refreshing = true) }
        load()
    }

    fun dismissError() {
        _ui.update { it.copy(error = null) }
    }

    /** Pins or unpins at once; the previous state comes back if the server refuses. */
    fun setPinned(summary: ConversationSummary, pinned: Boolean) {
        val current = client ?: return
        // The flag flips locally, matched by id, before the request is sent.
        _ui.update { state -> state.copy(conversations = state.conversations.map { if (it.id == summary.id) it.copy(isPinned = pinned) else it }) }
        viewModelScope.launch {
            // On failure only that conversation's flag is restored, to summary.isPinned as it was
            // passed in, and the failure text is set as the error.
            runCatching { current.setPinned(summary.id, pinned) }.onFailure { e ->
                _ui.update { state ->
                    state.copy(
                        conversations = state.conversations.map { if (it.id == summary.id) it.copy(isPinned = summary.isPinned) else it },
                        error = e.displayMessage(),
                    )
                }
            }
        }
    }

    private fun load() {
        // Without a client there is nothing to fetch, so the spinners are cleared and the call
        // returns.
        val current = client ?: run {
            _ui.update { it.copy(refreshing = false, loading = false) }
            return
        }
        // Cancelling the previous job stops an older, slower response from overwriting newer data.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            try {
                // The two requests run one after the other, and if either fails, neither result is
                // applied.
                val conversations = current.listConversations()
                val folders = current.listFolders()
                _ui.update {
                    it.copy(conversations = conversations, folders = folders, loading = false, refreshing = false, loaded = true, error = null)
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancellation, whether by a newer load or by the scope, is not
                // reported as an error.
                throw e
            } catch (e: Exception) {
                // The conversations from the last good load stay in place; only the error text and
                // the spinners change.
                _ui.update { it.copy(loading = false, refreshing = false, error = e.displayMessage()) }
            }
        }
    }

    /**
     * Pinned conversations first, then one section per folder in the server's order, then the rest
     * under Other; each newest first, and empty sections left out.
     */
    private fun buildSections(conversations: List<ConversationSummary>, folders: List<FolderDetail>): List<SessionSection> {
        // Sorted once, newest first; partition and filter keep that order within each section.
        val sorted = conversations.sortedByDescending { it.updatedAt }
        val (pinned, rest) = sorted.partition { it.isPinned }
        // Folders draw only from rest, so a pinned conversation never appears in a folder section.
        val groups = folders.map { folder -> FolderGroup(folder, rest.filter { it.folderId == folder.id }) }
        // These are the ids shown in some folder. Everything else goes to Other, including
        // conversations whose folder id matches no listed folder.
        val grouped = groups.flatMap { it.conversations }.map { it.id }.toSet()
        return buildList {
            if (pinned.isNotEmpty()) {
                add(SessionSection("pinned", SectionKind.Pinned, appContext.getString(R.string.sessions_pinned), pinned))
            }
            groups.filter { it.conversations.isNotEmpty() }.forEach { group ->
                val kind = SectionKind.Folder(group.folder.name, group.folder.color.orEmpty())
                // Section keys are "pinned", "folder:<id>" and "other", and these are the values
                // the list checks against the collapsed set.
                add(SessionSection("folder:${group.folder.id}", kind, group.folder.name, group.conversations))
            }
            val other = rest.filterNot { it.id in grouped }
            if (other.isNotEmpty()) {
                add(SessionSection("other", SectionKind.Other, appContext.getString(R.string.sessions_other), other))
            }
        }
    }
}
