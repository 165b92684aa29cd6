package app.codeg.android.core.model

import kotlinx.serialization.Serializable

/**
 * Where a branch is checked out as a worktree: its directory [path] (null when none), and the id of
 * the folder registered at that path (null when none is).
 */
@Serializable
data class WorktreeResolution(
    val path: String? = null,
    val folderId: Int? = null,
)
