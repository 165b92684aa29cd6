/*
 * Renders one expert entry as a tappable lazy-list row, chosen by index and showing its metadata
 * title and description. Tapping passes the parent a transform that applies the expert to the
 * draft, then calls dismiss.
 */
package app.codeg.android.feature.sessiondetail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import app.codeg.android.core.model.ExpertListItem

internal class ExpertItemContent(
    private val items: List<ExpertListItem>,
    private val onInsert: (transform: (String) -> String) -> Unit,
    private val viewModel: SessionDetailViewModel,
    private val onDismiss: () -> Unit,
    private val knownIds: MutableState<Set<String>>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val item = items[index]
        // The view model's agentForInsert and knownIds.value are read when onInsert runs the
        // transform, not when the row is composed.
        InsertRow(
            primary = item.metadata.title(),
            secondary = item.metadata.desc(),
            isCommand = false,
            onClick = {
                onInsert { draft ->
                    ComposeInsert.applyExpert(item.id, draft, viewModel.agentForInsert, knownIds.value)
                }
                onDismiss()
            },
        )
    }
}
