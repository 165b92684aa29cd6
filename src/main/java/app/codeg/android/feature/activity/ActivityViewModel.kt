/*
 * Loads the selected server profile's conversations and folders and turns them into the Activity
 * tab's sections. A load runs whenever the selected profile emits, whenever conversationsChanged
 * emits, and on pull to refresh. A successful load replaces the whole state, which also resets
 * refreshing and error to their defaults. A failed load keeps the sections already shown and only
 * records the error text. buildActivitySections splits live sessions from those updated within the
 * last 24 hours.
 */
package app.codeg.android.feature.activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.codeg.android.core.data.ServerRepository
import app.codeg.android.core.model.ConversationSummary
import app.codeg.android.core.network.displayMessage
import app.codeg.android.feature.sessions.SessionRowItem
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.time.Duration
import java.time.Instant
import javax.inject.Inject

/** The Activity tab's state; [error] is the display text of the last failed load. */
data class ActivityUiState(
    val sections: List<ActivitySection> = emptyList(),
    val loading: Boolean = true,
    val refreshing: Boolean = false,
    val error: String? = null,
)

/** 「动态」标签页：运行中与一天内更新过的会话；切换服务器或别处改了会话时重新加载。 */
@HiltViewModel
class ActivityViewModel @Inject constructor(
    private val repository: ServerRepository,
) : ViewModel() {
    private val _ui = MutableStateFlow(ActivityUiState())
    val ui: StateFlow<ActivityUiState> = _ui.asStateFlow()

    init {
        // The two collectors run side by side, so their loads can overlap; whichever load finishes
        // last writes the state.
        viewModelScope.launch { repository.selectedProfile.collect { load() } }
        viewModelScope.launch { repository.conversationsChanged.collect { load() } }
    }

    /** Pull to refresh: reloads while keeping the list on screen. */
    fun refresh() {
        // The flag is set before the launch so the indicator shows at once; a successful load
        // clears it by building a fresh state.
        _ui.update { it.copy(refreshing = true) }
        viewModelScope.launch { load() }
    }

    private suspend fun load() {
        try {
            // With no selected profile the client is null and both lists come back empty, so the
            // tab shows no sections instead of an error.
            val client = repository.selectedProfile.first()?.let { repository.client(it) }
            val conversations = client?.listConversations().orEmpty()
            // With duplicate folder ids the last name wins; a folder id missing from the map gives
            // that row a null folder name.
            val folderNames = client?.listFolders().orEmpty().associate { it.id to it.name }
            _ui.value = ActivityUiState(buildActivitySections(conversations, folderNames), loading = false)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            _ui.update { it.copy(loading = false, refreshing = false, error = e.displayMessage()) }
        }
    }
}

private fun buildRow(folderNames: Map<Int, String>, summary: ConversationSummary): SessionRowItem =
    SessionRowItem(summary, folderNames[summary.folderId])

/**
 * Splits the conversations into the two Activity kinds. A session is [ActivityKind.RUNNING]
 * when its status is live; every other session updated in the last 24h is
 * [ActivityKind.RECENT]. Each section is sorted newest first and left out when empty.
 */
fun buildActivitySections(
    conversations: List<ConversationSummary>,
    folderNames: Map<Int, String>,
): List<ActivitySection> {
    val running = conversations
        .filter { it.status.isLive }
        .sortedByDescending { it.updatedAt }
    // For example, at 12:00 today only sessions updated after 12:00 yesterday count; one updated
    // exactly at the cutoff is left out, because isAfter is strict.
    val cutoff = Instant.now().minus(Duration.ofHours(24))
    val recent = conversations
        .filter { !it.status.isLive && it.updatedAt.isAfter(cutoff) }
        .sortedByDescending { it.updatedAt }

    return buildList {
        if (running.isNotEmpty()) {
            add(ActivitySection("running", ActivityKind.RUNNING, running.map { buildRow(folderNames, it) }))
        }
        if (recent.isNotEmpty()) {
            add(ActivitySection("recent", ActivityKind.RECENT, recent.map { buildRow(folderNames, it) }))
        }
    }
}
