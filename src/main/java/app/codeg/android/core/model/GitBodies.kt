package app.codeg.android.core.model

import kotlinx.serialization.Serializable

/** A body naming one directory; a null [path] means the server's home directory. */
@Serializable
data class PathBody(val path: String?)

/** A body naming a [file] (relative) in the repository or folder at [path]. */
@Serializable
data class GitFileBody(val path: String, val file: String)

/** A commit of the chosen [files] with [message]. */
@Serializable
data class GitCommitBody(val path: String, val message: String, val files: List<String>)

/** A clone of [url] into [parentDir], with optional credentials. */
@Serializable
data class GitCloneBody(val url: String, val parentDir: String, val username: String? = null, val password: String? = null)

/** A GitHub account to keep after its token was validated. */
@Serializable
data class GitHubAccountBody(val serverUrl: String, val host: String?, val username: String, val token: String)

/** A conversation search by text. */
@Serializable
data class SearchBody(val query: String)
