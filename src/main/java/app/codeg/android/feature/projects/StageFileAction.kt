/*
 * A suspend callable that stages one file with gitAddFiles, then returns a success banner naming
 * displayName.
 */
package app.codeg.android.feature.projects

import app.codeg.android.R
import app.codeg.android.core.network.CodegClient

/** Stages a single file and reports it with a success banner. */
internal class StageFileAction(
    private val file: String,
    private val model: ProjectDetailViewModel,
    private val displayName: String,
) : suspend (CodegClient, String) -> GitBanner {
    override suspend fun invoke(client: CodegClient, path: String): GitBanner {
        // If this call throws, no banner is built. The file is sent as a one-element list.
        client.gitAddFiles(path, listOf(file))
        return GitBanner(
            GitBannerKind.SUCCESS,
            model.appContext.getString(R.string.git_staged, displayName),
        )
    }
}
