package app.codeg.android.feature.projects

import app.codeg.android.R
import app.codeg.android.core.network.CodegClient

/**
 * Deletes an untracked [file] through the file-tree endpoint and returns a
 * warning banner naming it.
 */
suspend fun deleteUntracked(
    client: CodegClient,
    path: String,
    file: String,
    model: ProjectDetailViewModel,
    displayName: String,
): GitBanner {
    // A failed delete throws to the caller, so no banner is built.
    client.deleteFileTreeEntry(path, file)
    return GitBanner(
        kind = GitBannerKind.WARNING,
        text = model.appContext.getString(R.string.git_deleted, displayName),
    )
}
