package app.codeg.android.feature.sessions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import app.codeg.android.core.model.ConversationSummary

/** Body content forwards the toggle/open callbacks into [SessionList]. */
@Composable
internal fun SessionListContent(
    collapsedDelegate: MutableState<Set<String>>,
    onOpenConversation: (Int) -> Unit,
    viewModel: SessionListViewModel,
    sectionsDelegate: State<List<SessionSection>>,
    uiDelegate: State<SessionListUiState>,
) {
    // Reading these values here subscribes this body, so a change to either state reruns it.
    val sections = sectionsDelegate.value
    val collapsed = collapsedDelegate.value

    // Each callback is remembered so SessionList can skip when nothing changed.
    // Rebuilt only when the state object changes. The lambda reads collapsedDelegate.value
    // when called, so it never holds an old set.
    val onToggleSection = remember(collapsedDelegate) {
        { key: String ->
            collapsedDelegate.value = collapsedDelegate.value.let {
                // Toggles membership: {a} toggled with a gives {}, and toggled with b gives
                // {a, b}.
                if (key in it) it - key else it + key
            }
        }
    }

    // changedInstance compares by identity, so only a different view model replaces the stored
    // callback.
    val onPinConversation = remember(viewModel) { { c: ConversationSummary -> viewModel.setPinned(c, !c.isPinned) } }

    // Read on every pass, so a new error reaches SessionList without rebuilding any callback.
    val errorMessage = uiDelegate.value.error

    val onRefresh = remember(viewModel) { SessionListRefresh(viewModel) }
    val onDismissError = remember(viewModel) { SessionListRefresh2(viewModel) }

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
