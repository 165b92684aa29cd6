package app.codeg.android.feature.projects

import app.codeg.android.core.model.FolderDetail
import app.codeg.android.core.network.CodegClient

/**
 * The folder detail's state: the server's [client], the [folder] with all [folders] (for
 * worktree-aware branch switches), its current branch and conversation counts, the last git
 * [banner], the busy text of the git action running ([busy], a string resource), and a pending
 * [credentialPrompt]. [changesVersion] grows after each change to the working tree, so the tabs
 * re-read it.
 */
data class ProjectDetailUiState(
    val client: CodegClient? = null,
    val folder: FolderDetail? = null,
    val folders: List<FolderDetail> = emptyList(),
    val currentBranch: String? = null,
    val runningCount: Int = 0,
    val sessionCount: Int = 0,
    val banner: GitBanner? = null,
    val busy: Int? = null,
    val credentialPrompt: GitCredentialPrompt? = null,
    val changesVersion: Int = 0,
    val loading: Boolean = true,
    val error: String? = null,
)
