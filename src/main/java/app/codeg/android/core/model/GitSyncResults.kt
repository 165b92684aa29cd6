package app.codeg.android.core.model

import kotlinx.serialization.Serializable

/** The server's answer to a pull: commits brought in and files left in conflict. */
@Serializable
data class GitPullResult(
    val updatedCommits: Int = 0,
    val conflicts: List<String> = emptyList(),
)

/** The server's answer to a push: commits sent, and whether the upstream was set by it. */
@Serializable
data class GitPushResult(
    val pushedCommits: Int = 0,
    val upstreamSet: Boolean = false,
)

/** A push request; [folderId] names the folder pushing, when known. */
@Serializable
data class GitPushBody(
    val path: String,
    val credentials: GitCredentials? = null,
    val folderId: Int? = null,
)
