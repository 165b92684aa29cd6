package app.codeg.android.feature.projects

/**
 * A pending credential request for a remote git operation. `github` marks a GitHub remote;
 * [host] is the remote host, if known. `isRetry` flags that the previous attempt was rejected.
 * [projectName] names the folder, shown when the host is unknown.
 */
data class GitCredentialPrompt(
    val id: Long,
    val github: Boolean,
    val host: String?,
    val isRetry: Boolean,
    val projectName: String,
)
