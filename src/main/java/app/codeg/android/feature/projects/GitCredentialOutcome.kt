package app.codeg.android.feature.projects

import app.codeg.android.core.model.GitCredentials

/**
 * Credentials entered for a git credential prompt, and whether to save them once the operation
 * succeeds.
 */
data class GitCredentialOutcome(
    val credentials: GitCredentials,
    val saveAfterSuccess: Boolean,
)
