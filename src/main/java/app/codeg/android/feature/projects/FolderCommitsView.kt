/*
 * Shows the Commits tab: the folder's git log under the shared sync bar, plus a read-only diff
 * page for one chosen commit. The log reloads when the path, the model's changesVersion or the
 * retry counter changes, so any action that bumps changesVersion refreshes it. Tapping a row
 * stores its entry in open, which swaps the whole tab for that commit's diff until its back action
 * clears it.
 */
package app.codeg.android.feature.projects

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Commit
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.codeg.android.R
import app.codeg.android.core.designsystem.component.EmptyState
import app.codeg.android.core.designsystem.component.InlineError
import app.codeg.android.core.designsystem.component.LoadingView
import app.codeg.android.core.designsystem.diff.DiffFile
import app.codeg.android.core.designsystem.diff.DiffView
import app.codeg.android.core.model.GitLogEntry
import app.codeg.android.core.model.GitLogResult
import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.core.network.CodegClient
import app.codeg.android.core.network.displayMessage

/** The Commits tab: the latest 50 commits with sync on top; a tap shows a commit's diff. */
@Composable
fun FolderCommitsView(model: ProjectDetailViewModel, client: CodegClient, path: String) {
    val ui by model.ui.collectAsStateWithLifecycle()
    val colors = CodegTheme.colors
    var log by remember(path) { mutableStateOf<GitLogResult?>(null) }
    var error by remember(path) { mutableStateOf<String?>(null) }
    var attempt by remember { mutableStateOf(0) }
    var open by remember(path) { mutableStateOf<GitLogEntry?>(null) }
    // error is cleared before each load, but the previous log stays until the new one arrives.
    LaunchedEffect(path, ui.changesVersion, attempt) {
        error = null
        runCatching { client.gitLog(path) }.onSuccess { log = it }.onFailure { error = it.displayMessage() }
    }
    // While a commit is open, the diff page replaces the sync bar and the list entirely.
    open?.let { entry ->
        CommitDiff(client, path, entry) { open = null }
        return
    }
    Column(Modifier.fillMaxSize()) {
        GitStatusBar(model)
        val entries = log?.entries
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            when {
                // The error message text is matched case-insensitively. This branch comes first,
                // so a folder that is not a repository gets an explanatory empty state rather than
                // a retry.
                error?.contains("not a git repository", ignoreCase = true) == true ->
                    EmptyState(Icons.Rounded.Commit, stringResource(R.string.commits_not_a_git_repo), subtitle = stringResource(R.string.commits_not_a_git_repo_message))
                entries == null && error != null -> InlineError(Icons.Rounded.Commit, stringResource(R.string.commits_load_failed), error.orEmpty(), { attempt++ })
                entries == null -> LoadingView(stringResource(R.string.common_loading))
                entries.isEmpty() -> EmptyState(Icons.Rounded.Commit, stringResource(R.string.commits_empty_title), subtitle = stringResource(R.string.commits_empty_message))
                else -> LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp)) {
                    // Rows are keyed by commit hash, which is unique within one log.
                    items(entries, key = { it.hash }) { entry ->
                        Column(Modifier.fillMaxWidth().clickable { open = entry }.padding(vertical = 10.dp, horizontal = 4.dp)) {
                            Text(entry.message, color = colors.textPrimary, fontSize = 14.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
                            // Joins the first 7 characters of the hash, the author and the first
                            // ten characters of the date string with middle dots.
                            Text(
                                listOf(entry.hash.take(7), entry.author, entry.date.take(10)).joinToString(" · "),
                                color = colors.textTertiary,
                                fontSize = 11.sp,
                                fontFamily = FontFamily.Monospace,
                            )
                        }
                    }
                    // A log of 50 or more entries is treated as cut off and gets the note. A log
                    // of 49 shows no note.
                    if (entries.size >= 50) {
                        item { Text(stringResource(R.string.commits_showing_latest_50), color = colors.textTertiary, fontSize = 12.sp, modifier = Modifier.padding(12.dp)) }
                    }
                }
            }
        }
    }
}

/** One commit's diff, with a header (message and file count) that goes back to the log. */
@Composable
private fun CommitDiff(client: CodegClient, path: String, entry: GitLogEntry, onBack: () -> Unit) {
    val colors = CodegTheme.colors
    var files by remember { mutableStateOf<List<DiffFile>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // Keyed only on the hash. error is never reset here, and nothing re-runs the load.
    LaunchedEffect(entry.hash) {
        runCatching { DiffFile.parse(client.gitShowDiff(path, entry.hash)) }.onSuccess { files = it }.onFailure { error = it.displayMessage() }
    }
    Column(Modifier.fillMaxSize()) {
        BackRow(onBack) {
            Column {
                Text(entry.message, color = colors.textPrimary, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // filesChanged is converted to text and passed as the format argument of the
                // summary string.
                Text(stringResource(R.string.commits_files_changed_summary, entry.filesChanged.toString()), color = colors.textTertiary, fontSize = 11.sp)
            }
        }
        val list = files
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            when {
                // This InlineError's action is onBack, so its button returns to the log rather
                // than loading the diff again.
                error != null -> InlineError(Icons.Rounded.Commit, stringResource(R.string.commits_error), error.orEmpty(), onBack)
                list == null -> LoadingView(stringResource(R.string.commits_loading_diff))
                else -> LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(12.dp)) { item { DiffView(list) } }
            }
        }
    }
}
