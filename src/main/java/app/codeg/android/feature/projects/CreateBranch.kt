package app.codeg.android.feature.projects

import app.codeg.android.core.network.CodegClient
import app.codeg.android.core.network.displayMessage
import kotlinx.coroutines.flow.update

/** Creates a branch named [name] (trimmed), then re-reads the current branch
 *  so the state follows. */
suspend fun createBranch(client: CodegClient, path: String, name: String, model: ProjectDetailViewModel, onResult: (String?) -> Unit) {
    // If creating or re-reading throws, the state stays untouched and onResult gets the error
    // message.
    runCatching {
        client.gitNewBranch(path, name.trim())
        client.getGitBranch(path)
    }
        .onSuccess { current ->
            model._ui.update {
                // A null reply falls back to the trimmed name that was sent.
                it.copy(
                    currentBranch = current ?: name.trim(),
                )
            }
            onResult(null)
        }
        .onFailure { onResult(it.displayMessage()) }
}
