package app.codeg.android.feature.projects

import app.codeg.android.core.model.GitCredentials
import app.codeg.android.core.model.GitPushResult
import app.codeg.android.core.network.CodegClient

/** Pushes with [credentials], passing the loaded folder's id when there is one. */
suspend fun pushRepository(
    client: CodegClient,
    path: String,
    model: ProjectDetailViewModel,
    credentials: GitCredentials?,
): GitPushResult = client.gitPush(path, credentials = credentials, folderId = model._ui.value.folder?.id)
