/*
 * Holds server answers about git detection and saved accounts, plus the body naming a git binary
 * to try.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

/** Whether git runs, at which [path] and in which [version]. */
@Serializable
data class GitDetectResult(
    val installed: Boolean = false,
    val version: String? = null,
    val path: String? = null,
)

/** A GitHub account saved on the server. */
@Serializable
data class GitHubAccount(
    val username: String,
    val serverUrl: String,
    val isDefault: Boolean = false,
)

/**
 * Body of git_test_path, sent by CodegClient.testGitPath.
 */
@Serializable
data class GitPathBody(val path: String)
