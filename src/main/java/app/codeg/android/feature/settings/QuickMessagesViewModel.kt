/*
 * Loads the quick messages of the selected server profile and publishes them through a state flow,
 * sorted by sortOrder. load runs on creation and stores the client it obtains, and save and delete
 * reuse that stored client, so both do nothing until a load has got that far. save reloads the
 * whole list after the request, while delete removes the item locally first and puts it back if
 * the request fails. Failures end up in the state as display text rather than being thrown.
 */
package app.codeg.android.feature.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.codeg.android.core.data.ServerRepository
import app.codeg.android.core.model.QuickMessage
import app.codeg.android.core.network.CodegClient
import app.codeg.android.core.network.displayMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class QuickMessagesViewModel @Inject constructor(private val repository: ServerRepository) : ViewModel() {
    private var client: CodegClient? = null
    private val _ui = MutableStateFlow(QuickMessagesUiState())
    val ui: StateFlow<QuickMessagesUiState> = _ui.asStateFlow()
    init { load() }
    fun load() {
        _ui.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            try {
                // A missing profile or client throws here and is turned into error text by the
                // catch below.
                val profile = repository.selectedProfile.first() ?: error("No server selected"); val current = repository.client(profile) ?: error("Missing token"); client = current
                _ui.update { it.copy(messages = current.quickMessagesList().sortedBy(QuickMessage::sortOrder), loading = false, error = null) }
            } catch (cause: CancellationException) { throw cause
            } catch (cause: Exception) { _ui.update { it.copy(loading = false, error = cause.displayMessage()) } }
        }
    }
    fun save(existing: QuickMessage?, title: String, content: String) {
        // No client yet means no successful load so far, so the call is silently dropped.
        val current = client ?: return
        viewModelScope.launch {
            try {
                // A null existing message means create; only the title is trimmed.
                if (existing == null) current.quickMessageCreate(title.trim(), content) else current.quickMessageUpdate(existing.id, title.trim(), content)
                load()
            } catch (cause: Exception) { _ui.update { it.copy(error = cause.displayMessage()) } }
        }
    }
    fun delete(message: QuickMessage) {
        val current = client ?: return
        // Snapshot taken before removal so the old position is known for a rollback.
        val previous = _ui.value.messages
        // Remove the item right away; it comes back at its old place if the request fails.
        _ui.update { it.copy(messages = it.messages.filterNot { item -> item.id == message.id }) }
        // Restores only if a reload has not already brought the item back; the old index is
        // clamped, so an item at 3 in a list now holding 2 goes in at 2, and -1 becomes 0.
        viewModelScope.launch { try { current.quickMessageDelete(message.id) } catch (cause: Exception) { _ui.update { it.copy(messages = if (it.messages.any { item -> item.id == message.id }) it.messages else it.messages.toMutableList().apply { add(previous.indexOf(message).coerceIn(0, size), message) }, error = cause.displayMessage()) } } }
    }
}
