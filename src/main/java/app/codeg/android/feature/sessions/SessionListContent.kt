package app.codeg.android.feature.sessions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import app.codeg.android.core.model.ConversationSummary

/** Body content forwards the toggle/open callbacks into [SessionList]. */
@Composable
internal fun SessionListContent(
    collapsedState: MutableState<Set<String>>,
    onOpenConversation: (Int) -> Unit,
    viewModel: SessionListViewModel,
    sectionsState: State<List<SessionSection>>,
    uiState: State<SessionListUiState>,
) {
    // Reading these values here subscribes this body, so a change to either state reruns it.
    val sections = sectionsState.value
    val collapsed = collapsedState.value

    // Each callback is remembered so SessionList can skip when nothing changed.
    // Rebuilt only when the state object changes. The lambda reads collapsedState.value
    // when called, so it never holds an old set.
    val onToggleSection = remember(collapsedState) {
        { key: String ->
            collapsedState.value = collapsedState.value.let {
                // Toggles membership: {a} toggled with a gives {}, and toggled with b gives
                // {a, b}.
                if (key in it) it - key else it + key
            }
        }
    }

    // Remembered per view model, so the callback is rebuilt only for a different view model.
    val onPinConversation = remember(viewModel) { { c: ConversationSummary -> viewModel.setPinned(c, !c.isPinned) } }

    // Read on every pass, so a new error reaches SessionList without rebuilding any callback.
    val errorMessage = uiState.value.error

    val onRefresh = remember(viewModel) { SessionListRefresh(viewModel) }
    val onDismissError = remember(viewModel) { SessionListDismissError(viewModel) }

    SessionList(
        sections,
        collapsed,
        onToggleSection,
        onOpenConversation,
        onPinConversation,
        errorMessage,
        onRefresh,
        onDismissError,
    )
}
