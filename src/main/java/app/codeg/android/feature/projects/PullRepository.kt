package app.codeg.android.feature.projects

import app.codeg.android.core.model.GitCredentials
import app.codeg.android.core.model.GitPullResult
import app.codeg.android.core.network.CodegClient

/** Pulls with [credentials]. */
suspend fun pullRepository(client: CodegClient, path: String, credentials: GitCredentials?): GitPullResult =
    client.gitPull(path, credentials)
