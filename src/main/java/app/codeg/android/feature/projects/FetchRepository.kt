package app.codeg.android.feature.projects

import app.codeg.android.core.model.GitCredentials
import app.codeg.android.core.network.CodegClient

/** Fetches with [credentials] and returns the server's text reply. */
suspend fun fetchRepository(client: CodegClient, path: String, credentials: GitCredentials?): String =
    client.gitFetch(path, credentials)
