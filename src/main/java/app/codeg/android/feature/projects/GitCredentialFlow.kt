package app.codeg.android.feature.projects

import kotlinx.coroutines.CompletableDeferred

/**
 * Hands the credentials entered in [GitCredentialSheet] to the git action waiting for them. Once
 * they are handed over, [awaitingOwner] is true: the action owns the prompt again, so the sheet
 * closing then does not cancel it.
 */
class GitCredentialFlow {
    private var pending: CompletableDeferred<GitCredentialOutcome?>? = null

    var awaitingOwner: Boolean = false
        private set

    /** Waits for the user's answer; null when the prompt was cancelled. */
    suspend fun await(): GitCredentialOutcome? {
        awaitingOwner = false
        return CompletableDeferred<GitCredentialOutcome?>().also { pending = it }.await()
    }

    fun submit(outcome: GitCredentialOutcome) {
        awaitingOwner = true
        pending?.complete(outcome)
        pending = null
    }

    fun cancel() {
        pending?.complete(null)
        pending = null
    }
}
