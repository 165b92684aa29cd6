/*
 * kotlinx.serialization model pairing repoPath with branch; both are required, non-null strings.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ResolveWorktreeFolderBody(
    val repoPath: String,
    val branch: String,
)
