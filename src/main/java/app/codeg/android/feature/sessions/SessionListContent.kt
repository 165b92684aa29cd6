package app.codeg.android.feature.sessions

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import app.codeg.android.core.model.ConversationSummary

/** Body content forwards the toggle/open callbacks into [SessionList]. */
internal class SessionListContent(
    private val collapsedDelegate: MutableState<Set<String>>,
    private val onOpenConversation: (Int) -> Unit,
    private val viewModel: SessionListViewModel,
    private val sectionsDelegate: State<List<SessionSection>>,
    private val uiDelegate: State<SessionListUiState>,
) : Function3<BoxScope, Composer, Int, Unit> {
    override fun invoke(
        pullToRefreshBox: BoxScope,
        composer: Composer,
        i: Int,
    ) {
        sourceInformation(
            composer,
            "C183@8474L137,187@8724L53,191@9043L18,192@9108L23,180@8315L843:SessionListScreen.kt#ok3oy3",
        )
        // The body is skipped only when the caller reports its argument unchanged and
        // recomposition is not forced.
        if ((i and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }

        if (isTraceInProgress()) {
            traceEventStart(
                -1602870812,
                i,
                -1,
                "app.codeg.android.feature.sessions.SessionListScreen.<anonymous>.<anonymous>.<anonymous> (SessionListScreen.kt:180)",
            )
        }

        // Reading these values here subscribes this body, so a change to either state reruns it.
        val sections = sectionsDelegate.value
        val collapsed = collapsedDelegate.value

        // Each callback is remembered so SessionList can skip when nothing changed.
        composer.startReplaceGroup(513014797)
        sourceInformation(composer, "CC(remember):SessionListScreen.kt#9igjgp")
        val collapsedChanged = composer.changed(collapsedDelegate)
        // The first pass gets Composer.Empty, which forces the callback to be built and stored.
        var onToggleSection = composer.rememberedValue()
        // Rebuilt only when the state object changes. The lambda reads collapsedDelegate.value
        // when called, so it never holds an old set.
        if (collapsedChanged || onToggleSection === Composer.Empty) {
            onToggleSection = { key: String ->
                collapsedDelegate.value = collapsedDelegate.value.let {
                    // Toggles membership: {a} toggled with a gives {}, and toggled with b gives
                    // {a, b}.
                    if (key in it) it - key else it + key
                }
            }
            composer.updateRememberedValue(onToggleSection)
        }
        composer.endReplaceGroup()

        composer.startReplaceGroup(513022713)
        sourceInformation(composer, "CC(remember):SessionListScreen.kt#9igjgp")
        // changedInstance compares by identity, so only a different view model replaces the stored
        // callback.
        val pinViewModelChanged = composer.changedInstance(viewModel)
        var onPinConversation = composer.rememberedValue()
        if (pinViewModelChanged || onPinConversation === Composer.Empty) {
            onPinConversation = { c: ConversationSummary -> viewModel.setPinned(c, !c.isPinned) }
            composer.updateRememberedValue(onPinConversation)
        }
        composer.endReplaceGroup()

        // Read on every pass, so a new error reaches SessionList without rebuilding any callback.
        val errorMessage = uiDelegate.value.error

        composer.startReplaceGroup(513032886)
        sourceInformation(composer, "CC(remember):SessionListScreen.kt#9igjgp")
        val refreshViewModelChanged = composer.changedInstance(viewModel)
        var onRefresh = composer.rememberedValue()
        if (refreshViewModelChanged || onRefresh === Composer.Empty) {
            onRefresh = SessionListRefresh(viewModel)
            composer.updateRememberedValue(onRefresh)
        }
        composer.endReplaceGroup()

        composer.startReplaceGroup(513034971)
        sourceInformation(composer, "CC(remember):SessionListScreen.kt#9igjgp")
        val dismissViewModelChanged = composer.changedInstance(viewModel)
        var onDismissError = composer.rememberedValue()
        if (dismissViewModelChanged || onDismissError === Composer.Empty) {
            onDismissError = SessionListRefresh2(viewModel)
            composer.updateRememberedValue(onDismissError)
        }
        composer.endReplaceGroup()

        // rememberedValue returns Any?, and each group stores only the one type cast back here.
        @Suppress("UNCHECKED_CAST")
        SessionList(
            sections,
            collapsed,
            onToggleSection as (String) -> Unit,
            onOpenConversation,
            onPinConversation as (ConversationSummary) -> Unit,
            errorMessage,
            onRefresh as () -> Unit,
            onDismissError as () -> Unit,
            composer,
            0,
        )

        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
