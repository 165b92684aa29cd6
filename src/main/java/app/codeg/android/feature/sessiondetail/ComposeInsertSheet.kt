package app.codeg.android.feature.sessiondetail

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.codeg.android.R
import app.codeg.android.core.designsystem.component.CodegSegmented
import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.core.model.ExpertListItem
import app.codeg.android.core.model.QuickMessage

/**
 * The insert sheet: quick messages, experts and the agent's slash commands, each tab a list whose
 * rows change the draft through [onInsert] (it gets a transform of the current draft).
 */
@Composable
internal fun ComposeInsertSheet(
    model: SessionDetailViewModel,
    onInsert: (transform: (String) -> String) -> Unit,
    onDismiss: () -> Unit,
) {
    val c = CodegTheme.colors
    val ui by model.ui.collectAsStateWithLifecycle()
    var source by remember { mutableStateOf(InsertSource.QUICK) }
    val quick by produceState(emptyList<QuickMessage>(), model) { value = model.quickMessages() }
    val experts by produceState(emptyList<ExpertListItem>(), model) { value = model.experts() }
    // The experts a draft may already mention; choosing another replaces the mention.
    val knownIds = remember(experts) { mutableStateOf(experts.map { it.id }.toSet()) }
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = c.bgElevated) {
        CodegSegmented(
            labels = listOf(stringResource(R.string.insert_quick_messages), stringResource(R.string.insert_experts), stringResource(R.string.insert_commands)),
            selected = source.ordinal,
            onSelect = { source = InsertSource.entries[it] },
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        )
        LazyColumn(Modifier.fillMaxWidth().heightIn(min = 120.dp, max = 480.dp)) {
            when (source) {
                InsertSource.QUICK -> {
                    if (quick.isEmpty()) item { Empty(stringResource(R.string.insert_empty_quick)) }
                    val rows = QuickMessageItemContent(quick, { qm -> QuickMessageInsertAction(onInsert, {}, qm)() }, onDismiss)
                    items(quick.size, key = { quick[it].id }, contentType = InsertSheetContentType(NoContentType, quick)) { index ->
                        rows(this, index)
                    }
                }
                InsertSource.EXPERTS -> {
                    if (experts.isEmpty()) item { Empty(stringResource(R.string.insert_empty_experts)) }
                    val rows = ExpertItemContent(experts, onInsert, model, onDismiss, knownIds)
                    items(experts.size, key = ExpertItemKey({ it.id }, experts)) { index ->
                        with(rows) { this@items.invoke(index) }
                    }
                }
                InsertSource.COMMANDS -> {
                    val commands = ui.availableCommands
                    if (commands.isEmpty()) item { Empty(stringResource(R.string.insert_empty_commands)) }
                    val rows = CommandItemContent(commands, onInsert, onDismiss)
                    items(commands.size, key = CommandItemKey({ it.name }, commands)) { index ->
                        with(rows) { this@items.invoke(index) }
                    }
                }
            }
        }
    }
}

@Composable
private fun Empty(text: String) {
    Text(text, Modifier.padding(24.dp), color = CodegTheme.colors.textTertiary)
}
