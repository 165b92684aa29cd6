package app.codeg.android.feature.projects

import app.codeg.android.core.model.ConversationSummary
import app.codeg.android.core.model.FolderDetail

/** The Folders tab's state; [error] is the display text of the last failed load. */
data class ProjectsUiState(
    val folders: List<FolderDetail> = emptyList(),
    val conversations: List<ConversationSummary> = emptyList(),
    val loading: Boolean = true,
    val refreshing: Boolean = false,
    val error: String? = null,
) {
    /** How many of the folder's conversations are running now. */
    fun runningCount(folderId: Int): Int = conversations.count { it.folderId == folderId && it.status.isLive }
}

/** Most recently opened first; never-opened folders last, by name. */
fun sortedFolders(folders: List<FolderDetail>): List<FolderDetail> =
    folders.sortedWith(compareByDescending<FolderDetail> { it.lastOpenedAt }.thenBy { it.name.lowercase() })
