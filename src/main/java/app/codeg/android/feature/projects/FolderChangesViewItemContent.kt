/*
 * Wraps ChangeRow for one lazy-list entry and turns its two callbacks into writes to shared state
 * holders.
 */
package app.codeg.android.feature.projects

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import app.codeg.android.core.model.GitStatusEntry

@Composable
internal fun LazyItemScope.ChangeItem(
    entry: GitStatusEntry,
    diffFile: MutableState<String?>,
    actionEntry: MutableState<GitStatusEntry?>,
) {
    // Opening the diff stores only the entry's path in diffFile, while showing actions stores the
    // whole entry in actionEntry.
    ChangeRow(
        entry = entry,
        onOpenDiff = { diffFile.value = entry.path },
        onShowActions = { actionEntry.value = entry },
    )
}
