/*
 * Binds the generic FileActions sheet to one status entry, so that each button becomes a state
 * change or a view-model call.
 */
package app.codeg.android.feature.projects

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import app.codeg.android.core.model.GitStatusEntry

@Composable
internal fun ColumnScope.FileActions(
    target: GitStatusEntry,
    viewModel: ProjectDetailViewModel,
    actionEntry: MutableState<GitStatusEntry?>,
    diffFile: MutableState<String?>,
    confirm: MutableState<Pair<GitStatusEntry, Boolean>?>,
) {
    // Each handler first sets actionEntry to null. Discard and delete only fill confirm, pairing
    // the entry with false or true. Stage passes the path and its last segment, so src/a/B.kt
    // gives B.kt, and a path without a slash passes through whole.
    FileActions(
        target = target,
        onDiff = { actionEntry.value = null; diffFile.value = target.path },
        onStage = { actionEntry.value = null; viewModel.stage(target.path, target.path.substringAfterLast('/')) },
        onDiscard = { actionEntry.value = null; confirm.value = target to false },
        onDelete = { actionEntry.value = null; confirm.value = target to true },
    )
}
