/*
 * Checks out a branch on the server, then stores the branch the server reports in the view model's
 * UI state and reports the outcome through the callback: null on success, otherwise an error
 * message.
 */
package app.codeg.android.feature.projects

import app.codeg.android.core.network.CodegClient
import app.codeg.android.core.network.displayMessage
import kotlinx.coroutines.flow.update

/** Checks out [branch], then re-reads the current branch so the state follows. */
suspend fun checkoutBranch(client: CodegClient, path: String, branch: String, model: ProjectDetailViewModel, onResult: (String?) -> Unit) {
    runCatching {
        client.gitCheckout(path, branch)
        // A null reply leaves currentBranch set to the requested branch.
        client.getGitBranch(path)
    }
        .onSuccess { current ->
            model._ui.update {
                it.copy(
                    currentBranch = current ?: branch,
                )
            }
            onResult(null)
        }
        .onFailure { onResult(it.displayMessage()) }
}
