/*
 * Serializable pull request body for a repository path, with optional credentials defaulting to
 * null.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

@Serializable
data class GitPullBody(
    val path: String,
    val credentials: GitCredentials? = null,
)
