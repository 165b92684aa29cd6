/*
 * Lets callers give the client and path first, then the three state holders, when calling
 * loadCommitSheet.
 */
package app.codeg.android.feature.projects

import androidx.compose.runtime.MutableState

import app.codeg.android.core.model.GitStatusEntry
import app.codeg.android.core.network.CodegClient

/**
 * It returns whatever loadCommitSheet returns, passing the arguments in this order: error, client,
 * rootPath, entries, checked.
 */
internal suspend fun loadCommitEntries(
    client: CodegClient,
    rootPath: String,
    checked: MutableState<Set<String>>,
    entries: MutableState<List<GitStatusEntry>?>,
    error: MutableState<String?>,
) = loadCommitSheet(error, client, rootPath, entries, checked)
