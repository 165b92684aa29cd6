package app.codeg.android.core.model

import kotlinx.serialization.Serializable

/** The answer to a GitHub token check: the account's [username] when it passed, else a [message]. */
@Serializable
data class GitHubTokenValidation(
    val success: Boolean = false,
    val username: String? = null,
    val message: String? = null,
)
