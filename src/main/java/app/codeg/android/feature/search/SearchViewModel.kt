/*
 * Drives the Search tab. The query, results, folder names, searching flag and error live in one
 * StateFlow. Recent terms come from RecentSearchesStore and are shared eagerly, so the list is
 * ready on first display. Each query change cancels the pending search and starts a new one after
 * a 300 ms pause, so only the last term typed within that window reaches the server.
 */
package app.codeg.android.feature.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.codeg.android.core.data.ServerRepository
import app.codeg.android.core.datastore.RecentSearchesStore
import app.codeg.android.core.model.ConversationSummary
import app.codeg.android.core.network.displayMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import javax.inject.Inject

/** 「搜索」标签页：输入即搜（稍作停顿），提交的词记入最近搜索。 */
@HiltViewModel
class SearchViewModel @Inject constructor(
    private val repository: ServerRepository,
    private val recentStore: RecentSearchesStore,
) : ViewModel() {
    private val _ui = MutableStateFlow(SearchUiState())
    val ui: StateFlow<SearchUiState> = _ui.asStateFlow()

    /** Recent search terms, newest first. */
    val recent: StateFlow<List<String>> = recentStore.recent.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    private var searchJob: Job? = null

    fun onQueryChange(query: String) {
        _ui.update { it.copy(query = query, searching = query.isNotBlank(), error = null) }
        searchJob?.cancel()
        if (query.isBlank()) {
            // A blank query clears the results at once with no server call; whitespace-only text
            // counts as blank.
            _ui.update { it.copy(results = emptyList(), searching = false, error = null) }
            return
        }
        searchJob = viewModelScope.launch {
            // Example: typing "ab" quickly cancels the search for "a" during its delay, so only
            // "ab" is searched.
            delay(300)
            search(query)
        }
    }

    /** Keeps the current term in the recent searches. */
    fun submit() {
        val query = _ui.value.query
        viewModelScope.launch { recentStore.add(query) }
    }

    fun retry() = onQueryChange(_ui.value.query)

    fun clearRecent() {
        viewModelScope.launch { recentStore.clear() }
    }

    /** Searches [term] again at once and keeps it on top of the recent searches. */
    fun useRecent(term: String) {
        // onQueryChange must run first: it puts the term into the state, and submit reads the
        // query from there.
        onQueryChange(term)
        submit()
    }

    fun openConversation(summary: ConversationSummary, onOpenConversation: (Int) -> Unit) =
        ConversationOpenAction(this, onOpenConversation, summary).invoke()

    private suspend fun search(query: String) {
        _ui.update { it.copy(searching = true, error = null) }
        try {
            val client = repository.selectedProfile.first()?.let { repository.client(it) } ?: return
            // The term is trimmed for the server, while the state keeps the untrimmed text shown
            // in the field.
            val results = client.searchConversations(query.trim())
            // Folder names are fetched again with every search and map each folder id to its name
            // for the result rows' labels.
            val names = client.listFolders().associate { it.id to it.name }
            _ui.update { it.copy(results = results, folderNames = names, searching = false) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            _ui.update { it.copy(results = emptyList(), searching = false, error = e.displayMessage()) }
        }
    }
}
