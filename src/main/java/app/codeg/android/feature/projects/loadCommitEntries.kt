package app.codeg.android.feature.projects

import androidx.compose.runtime.MutableState

import app.codeg.android.core.model.GitStatusEntry
import app.codeg.android.core.network.CodegClient

/**
 * Thin wrapper that forwards to loadCommitSheet, reordering the same arguments to match its
 * parameter order.
 */
internal suspend fun loadCommitEntries(
    client: CodegClient,
    rootPath: String,
    checkedByState: MutableState<Set<String>>,
    entriesByState: MutableState<List<GitStatusEntry>?>,
    errorByState: MutableState<String?>,
) = loadCommitSheet(errorByState, client, rootPath, entriesByState, checkedByState)
