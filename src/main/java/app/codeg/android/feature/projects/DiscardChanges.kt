package app.codeg.android.feature.projects

import app.codeg.android.R
import app.codeg.android.core.network.CodegClient

/**
 * Rolls back the changes to one [file] and returns a success banner naming it.
 */
suspend fun discardChanges(
    client: CodegClient,
    path: String,
    file: String,
    model: ProjectDetailViewModel,
    displayName: String,
): GitBanner {
    // A failed rollback throws to the caller before any success banner is made.
    client.gitRollbackFile(path, file)
    return GitBanner(
        kind = GitBannerKind.SUCCESS,
        text = model.appContext.getString(R.string.git_discarded, displayName),
    )
}
