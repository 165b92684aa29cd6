/*
 * Runs the full-screen commit dialog for one repository root, with its per-file row and a status
 * loader. All state sits in remembered MutableState holders: the status entries, the set of
 * checked paths, the message, the error and a committing flag. The rows and the loader write into
 * the holders they receive. Entries load when the root path is set and start with every path
 * checked. Committing sends the trimmed message and the checked paths, reports the count to the
 * model, then passes the push choice to onCommitted.
 */
package app.codeg.android.feature.projects

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Commit
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.codeg.android.R
import app.codeg.android.core.designsystem.component.CodegTextField
import app.codeg.android.core.designsystem.component.EmptyState
import app.codeg.android.core.designsystem.component.InlineError
import app.codeg.android.core.designsystem.component.LoadingView
import app.codeg.android.core.designsystem.component.PrimaryButton
import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.core.model.GitChange
import app.codeg.android.core.model.GitStatusEntry
import app.codeg.android.core.network.CodegClient
import app.codeg.android.core.network.displayMessage
import kotlinx.coroutines.launch

/**
 * The commit step: the changed files with a check box each (all checked at first), the message, and
 * Commit or Commit and push. [onCommitted] gets true when the commit should be pushed.
 */
@Composable
fun CommitSheet(
    model: ProjectDetailViewModel,
    client: CodegClient,
    rootPath: String,
    onDismiss: () -> Unit,
    onCommitted: (Boolean) -> Unit,
) {
    val colors = CodegTheme.colors
    val scope = rememberCoroutineScope()
    val entries = remember { mutableStateOf<List<GitStatusEntry>?>(null) }
    // Holds file paths, so each file appears at most once, and the select-all test becomes a plain
    // equality against the set of all paths.
    val checked = remember { mutableStateOf(emptySet<String>()) }
    val error = remember { mutableStateOf<String?>(null) }
    val message = remember { mutableStateOf("") }
    val committing = remember { mutableStateOf(false) }
    // Keyed on rootPath, so a different root reloads the entries and resets the selection.
    LaunchedEffect(rootPath) { loadCommitEntries(client, rootPath, checked, entries, error) }
    // error is cleared before the call, so an earlier failure is not shown during a new attempt.
    // committing drops back to false after success or failure, including after onCommitted has
    // already run.
    fun commit(push: Boolean) {
        committing.value = true
        error.value = null
        scope.launch {
            // The message is trimmed before sending. The paths go in the checked set's iteration
            // order.
            runCatching { client.gitCommit(rootPath, message.value.trim(), checked.value.toList()) }
                .onSuccess {
                    // The count is read after the commit returns, and the checked set is not
                    // cleared here.
                    model.committed(checked.value.size)
                    onCommitted(push)
                }
                .onFailure { error.value = it.displayMessage() }
            committing.value = false
        }
    }
    // Committing needs at least one checked path, a non-blank message and no commit in flight. For
    // example, three checked files with a message of only spaces leave both buttons disabled.
    val canDo = checked.value.isNotEmpty() && message.value.isNotBlank() && !committing.value
    // Back presses and outside taps are ignored while a commit runs. usePlatformDefaultWidth =
    // false lets the column fill the whole screen instead of the platform's dialog width.
    Dialog(onDismissRequest = { if (!committing.value) onDismiss() }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(Modifier.fillMaxSize().background(colors.bg)) {
            Row(Modifier.fillMaxWidth().padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
                CancelIconButton(onDismiss, committing.value, colors)
                Text(stringResource(R.string.commit_title), color = colors.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
                // The full path set is rebuilt on every composition. Before the entries load it is
                // empty, so the select-all button stays hidden.
                val all = entries.value.orEmpty().map { it.path }.toSet()
                if (all.isNotEmpty()) {
                    // When every path is checked, this clears the selection. Any partial selection
                    // becomes all, so 2 of 5 checked turns into 5.
                    TextButton(onClick = { checked.value = if (checked.value == all) emptySet() else all }) {
                        Text(stringResource(if (checked.value == all) R.string.commit_deselect_all else R.string.commit_select_all), color = colors.accent)
                    }
                }
            }
            val list = entries.value
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                when {
                    // A load failure with no list yet replaces the list area with a retry. Once a
                    // list exists, errors appear under the message field instead.
                    list == null && error.value != null ->
                        InlineError(Icons.Rounded.Commit, stringResource(R.string.commit_load_failed), error.value.orEmpty(), {
                            scope.launch { loadCommitEntries(client, rootPath, checked, entries, error) }
                        })
                    list == null -> LoadingView(stringResource(R.string.common_loading))
                    list.isEmpty() -> EmptyState(Icons.Rounded.CheckCircle, stringResource(R.string.commit_nothing_title), subtitle = stringResource(R.string.commit_nothing_message))
                    else -> LazyColumn(Modifier.fillMaxSize()) {
                        // partition puts matching entries first, so untracked goes to the first
                        // value and every other change to the second. Changes are then listed
                        // before Untracked.
                        val (untracked, changed) = list.partition { it.change == GitChange.UNTRACKED }
                        listOf(R.string.commit_section_changes to changed, R.string.commit_section_untracked to untracked).forEach { (title, group) ->
                            if (group.isNotEmpty()) {
                                item { Text(stringResource(title), color = colors.textTertiary, fontSize = 12.sp, modifier = Modifier.padding(start = 16.dp, top = 10.dp)) }
                                // Items are keyed by path, which is unique within one status list.
                                group.forEach { entry -> item(key = entry.path) { CommitFileRow(entry, checked) } }
                            }
                        }
                    }
                }
            }
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                CodegTextField(message.value, { message.value = it }, stringResource(R.string.commit_message_label), placeholder = stringResource(R.string.commit_message_placeholder), singleLine = false)
                // The list != null check keeps a load error from appearing here as well as in the
                // InlineError above.
                if (list != null) error.value?.let { Text(it, color = colors.danger, fontSize = 13.sp) }
                PrimaryButton(
                    pluralStringResource(R.plurals.commit_button, checked.value.size, checked.value.size),
                    onClick = { commit(false) },
                    enabled = canDo,
                    loading = committing.value,
                )
                // Both buttons share canDo and differ only in the push flag passed to commit.
                TextButton(onClick = { commit(true) }, enabled = canDo, modifier = Modifier.fillMaxWidth()) { CommitAndPushLabel(canDo, colors) }
            }
        }
    }
}

@Composable
private fun CommitFileRow(entry: GitStatusEntry, checked: MutableState<Set<String>>) {
    // on is read from the set at this composition, and toggle adds or removes the path relative to
    // that reading.
    val on = entry.path in checked.value
    val toggle = { checked.value = if (on) checked.value - entry.path else checked.value + entry.path }
    Row(Modifier.fillMaxWidth().clickable(onClick = toggle).padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        // The row and the checkbox both call the same toggle, so tapping either one flips the
        // file.
        Checkbox(checked = on, onCheckedChange = { toggle() })
        GitChangeBadge(entry.change)
        Text(entry.path, color = CodegTheme.colors.textPrimary, fontFamily = FontFamily.Monospace, fontSize = 13.sp, modifier = Modifier.padding(start = 8.dp))
    }
}

/** Reads the changed files into [entries] and checks them all; a failure goes to [error]. */
internal suspend fun loadCommitSheet(
    error: MutableState<String?>,
    client: CodegClient,
    rootPath: String,
    entries: MutableState<List<GitStatusEntry>?>,
    checked: MutableState<Set<String>>,
) {
    // error is cleared first, so a retry does not keep showing the old message. On failure entries
    // is left untouched, so a list that loaded earlier stays visible.
    error.value = null
    runCatching { client.gitStatus(rootPath) }
        .onSuccess { list ->
            entries.value = list
            // Every successful load checks all returned paths, replacing any earlier selection.
            checked.value = list.map { it.path }.toSet()
        }
        .onFailure { error.value = it.displayMessage() }
}
