/*
 * Builds the Changes tab and the parts it shares with other tabs: the sync bar with its result
 * banner, the change row, the per-file action list and a working-tree diff page. Git status
 * reloads whenever the path, the model's changesVersion or a local retry counter changes, so model
 * actions that bump changesVersion refresh the list. Three nullable holders drive the overlays. A
 * file name swaps the tab for its diff. An entry opens the action dialog. An entry paired with a
 * delete flag opens the confirmation, which finally calls the model's discard or delete.
 */
package app.codeg.android.feature.projects

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Difference
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.codeg.android.R
import app.codeg.android.core.designsystem.component.EmptyState
import app.codeg.android.core.designsystem.component.InlineError
import app.codeg.android.core.designsystem.component.LoadingView
import app.codeg.android.core.designsystem.component.PrimaryButton
import app.codeg.android.core.designsystem.diff.DiffFile
import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.core.model.GitChange
import app.codeg.android.core.model.GitStatusEntry
import app.codeg.android.core.network.CodegClient
import app.codeg.android.core.network.displayMessage

/**
 * The Changes tab: `git status` of the folder with a badge per file. A tap shows the file's diff, a
 * long press its actions (diff, stage, discard, delete); discard and delete ask first.
 */
@Composable
fun FolderChangesView(model: ProjectDetailViewModel, client: CodegClient, path: String, onCommit: () -> Unit) {
    val ui by model.ui.collectAsStateWithLifecycle()
    val colors = CodegTheme.colors
    // These holders are remembered per path, so a diff, action dialog or confirmation opened for
    // one folder is dropped when the path changes.
    val diffFile = remember(path) { mutableStateOf<String?>(null) }
    val actionEntry = remember(path) { mutableStateOf<GitStatusEntry?>(null) }
    val confirm = remember(path) { mutableStateOf<Pair<GitStatusEntry, Boolean>?>(null) }
    var entries by remember(path) { mutableStateOf<List<GitStatusEntry>?>(null) }
    var error by remember(path) { mutableStateOf<String?>(null) }
    // attempt only serves as an effect key. Incrementing it from the retry button re-runs the
    // load.
    var attempt by remember { mutableStateOf(0) }
    // entries is not cleared before a reload, so the old list stays until the new result arrives.
    // If a reload fails while a list is shown, that list remains and the error is not displayed,
    // because errors only show when there is no list.
    LaunchedEffect(path, ui.changesVersion, attempt) {
        error = null
        runCatching { client.gitStatus(path) }.onSuccess { entries = it }.onFailure { error = it.displayMessage() }
    }
    // The early return makes the diff page replace the entire tab, including the sync bar and any
    // dialogs, until onBack sets the file back to null.
    diffFile.value?.let { file ->
        WorkingDiff(client, path, file) { diffFile.value = null }
        return
    }
    Column(Modifier.fillMaxSize()) {
        GitStatusBar(model)
        val list = entries
        Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
            when {
                // The order of these branches matters: an error takes the list area only when no
                // list has loaded.
                list == null && error != null -> InlineError(Icons.Rounded.Difference, stringResource(R.string.changes_load_failed), error.orEmpty(), { attempt++ })
                list == null -> LoadingView(stringResource(R.string.common_loading))
                list.isEmpty() -> EmptyState(Icons.Rounded.CheckCircle, stringResource(R.string.changes_clean_title), subtitle = stringResource(R.string.changes_clean_message))
                else -> LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp)) {
                    items(list.size, key = lazyKeys(list) { it.path }, contentType = lazyTypes(list, DefaultContentType)) { index ->
                        ChangeItem(list[index], diffFile, actionEntry)
                    }
                }
            }
        }
        // The commit button appears only when there is at least one change, and it is disabled
        // while the model reports a running git action.
        if (!list.isNullOrEmpty()) {
            PrimaryButton(stringResource(R.string.changes_commit_button), onCommit, Modifier.padding(12.dp), enabled = ui.busy == null)
        }
    }
    actionEntry.value?.let { target ->
        Dialog(onDismissRequest = { actionEntry.value = null }) {
            Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(colors.bgElevated).padding(vertical = 8.dp)) {
                Text(target.path, color = colors.textTertiary, fontSize = 12.sp, fontFamily = FontFamily.Monospace, modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
                FileActions(target, model, actionEntry, diffFile, confirm)
            }
        }
    }
    // A confirmation only exists with a target and a delete flag. The model receives the full path
    // plus the last path segment, so "src/app/Main.kt" is passed along with "Main.kt".
    confirm.value?.let { (target, isDelete) ->
        val name = target.path.substringAfterLast('/')
        AlertDialog(
            onDismissRequest = { confirm.value = null },
            title = { Text(stringResource(if (isDelete) R.string.changes_delete_title else R.string.changes_discard_title)) },
            text = { Text(stringResource(if (isDelete) R.string.changes_delete_message else R.string.changes_discard_message)) },
            confirmButton = {
                TextButton(onClick = {
                    confirm.value = null
                    if (isDelete) model.delete(target.path, name) else model.discard(target.path, name)
                }) { DeleteLabel(isDelete) }
            },
            dismissButton = { TextButton(onClick = { confirm.value = null }) { Text(stringResource(R.string.common_cancel)) } },
            containerColor = colors.bgElevated,
        )
    }
}

/** Pull, push and fetch; below, the busy line of a running git action, else the last banner. */
@Composable
internal fun GitStatusBar(model: ProjectDetailViewModel) {
    val ui by model.ui.collectAsStateWithLifecycle()
    val colors = CodegTheme.colors
    // busy is a string resource id naming the running action, and it is null when no action runs.
    val busy = ui.busy
    val banner = ui.banner
    Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), horizontalArrangement = Arrangement.End) {
        // The model's pull, push and fetch are bound method references. All three disable together
        // while any action is running.
        listOf(R.string.sync_pull to model::pull, R.string.sync_push to model::push, R.string.sync_fetch to model::fetch).forEach { (label, action) ->
            TextButton(onClick = { action() }, enabled = busy == null) { Text(stringResource(label), color = if (busy == null) colors.accent else colors.textTertiary) }
        }
    }
    // The busy line takes priority over the banner. The banner stays in the ui state and shows
    // again once busy clears, until it is dismissed.
    if (busy != null) {
        Text(stringResource(busy), color = colors.textSecondary, fontSize = 13.sp, modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
    } else if (banner != null) {
        val tint = when (banner.kind) {
            // Success reuses the added-file colour and warning reuses the modified colour.
            // Map.getValue throws if GitChangeColors lacks that key.
            GitBannerKind.SUCCESS -> GitChangeColors.getValue(GitChange.ADDED)
            GitBannerKind.WARNING -> GitChangeColors.getValue(GitChange.MODIFIED)
            GitBannerKind.ERROR -> colors.danger
        }
        // The outer padding makes a margin before clip and background draw a rounded panel. The
        // panel is the tint at 12 percent alpha behind text in the full tint.
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp).clip(RoundedCornerShape(10.dp)).background(tint.copy(alpha = 0.12f)).padding(start = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(banner.text, color = tint, fontSize = 13.sp, modifier = Modifier.weight(1f))
            TextButton(onClick = model::dismissBanner) { Text(stringResource(R.string.git_dismiss), color = colors.textSecondary) }
        }
    }
}

/** One changed file: its badge, name and directory; a tap opens the diff, a long press the actions. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun ChangeRow(entry: GitStatusEntry, onOpenDiff: () -> Unit, onShowActions: () -> Unit) {
    val colors = CodegTheme.colors
    // clip comes before combinedClickable, so the press ripple is confined to the rounded corners.
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).combinedClickable(onClick = onOpenDiff, onLongClick = onShowActions)
            .padding(horizontal = 8.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        GitChangeBadge(entry.change)
        Column(Modifier.weight(1f)) {
            // Only the last path segment is shown as the name, ellipsized to one line.
            Text(entry.path.substringAfterLast('/'), color = colors.textPrimary, fontFamily = FontFamily.Monospace, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // A rename shows its old path. Otherwise the directory part is shown: "src/a/B.kt"
            // gives "src/a", while "README.md" gives "" and the second line is omitted.
            val detail = entry.oldPath?.let { stringResource(R.string.changes_renamed_from, it) } ?: entry.path.substringBeforeLast('/', "")
            if (detail.isNotEmpty()) Text(detail, color = colors.textTertiary, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

/** The actions on one file: view its diff, stage it, and discard (tracked) or delete (untracked). */
@Composable
internal fun ColumnScope.FileActions(
    target: GitStatusEntry,
    onDiff: () -> Unit,
    onStage: () -> Unit,
    onDiscard: () -> Unit,
    onDelete: () -> Unit,
) {
    val colors = CodegTheme.colors
    // takeIf keeps exactly one of discard or delete, depending on whether the file is untracked,
    // so the list always has three rows.
    val untracked = target.change == GitChange.UNTRACKED
    listOfNotNull(
        R.string.changes_action_view_diff to onDiff,
        R.string.changes_action_stage to onStage,
        (R.string.changes_action_discard to onDiscard).takeIf { !untracked },
        (R.string.changes_action_delete to onDelete).takeIf { untracked },
    ).forEach { (label, action) ->
        val danger = label == R.string.changes_action_discard || label == R.string.changes_action_delete
        Text(
            stringResource(label),
            color = if (danger) colors.danger else colors.textPrimary,
            modifier = Modifier.fillMaxWidth().clickable(onClick = action).padding(horizontal = 16.dp, vertical = 12.dp),
        )
    }
}

/** One file's uncommitted diff, with a header that goes back to the list. */
@Composable
private fun WorkingDiff(client: CodegClient, path: String, file: String, onBack: () -> Unit) {
    val colors = CodegTheme.colors
    var files by remember { mutableStateOf<List<DiffFile>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    var attempt by remember { mutableStateOf(0) }
    // Reloads for a new folder, a new file or a retry. error is reset but files is kept, so a
    // retry shows any earlier diff until the new result arrives.
    LaunchedEffect(path, file, attempt) {
        error = null
        runCatching { DiffFile.parse(client.gitWorkingDiff(path, file)) }.onSuccess { files = it }.onFailure { error = it.displayMessage() }
    }
    Column(Modifier.fillMaxSize()) {
        BackRow(onBack) {
            Text(file, color = colors.textPrimary, fontSize = 13.sp, fontFamily = FontFamily.Monospace, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        val list = files
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            when {
                // The error is checked first, so a failed retry shows the error even when a diff
                // loaded earlier.
                error != null -> InlineError(Icons.Rounded.Difference, stringResource(R.string.changes_diff_load_failed), error.orEmpty(), { attempt++ })
                list == null -> LoadingView(stringResource(R.string.common_loading))
                // An empty parse result shows the no-diff state rather than an empty list.
                list.isEmpty() -> EmptyState(Icons.Rounded.Difference, stringResource(R.string.changes_no_diff_title), subtitle = stringResource(R.string.changes_no_diff_message))
                else -> LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(12.dp)) { item { WorkingDiffItem(list) } }
            }
        }
    }
}
