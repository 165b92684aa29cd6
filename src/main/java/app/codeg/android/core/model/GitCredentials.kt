package app.codeg.android.core.model

import kotlinx.serialization.Serializable

/** A user name and a password or token for a git remote. */
@Serializable
data class GitCredentials(
    val username: String,
    val password: String,
)
