package app.codeg.android.core.model

import kotlinx.serialization.Serializable

/**
 * A repository's branches: local ones, remote-tracking ones (`origin/x`), the current one, and the
 * local ones checked out in a worktree.
 */
@Serializable
data class GitBranchList(
    val current: String? = null,
    val local: List<String> = emptyList(),
    val remote: List<String> = emptyList(),
    val worktrees: List<String> = emptyList(),
)
