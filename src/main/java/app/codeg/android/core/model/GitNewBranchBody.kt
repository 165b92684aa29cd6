/*
 * Serializable request body naming a repository path and new branch; startPoint defaults to null.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

@Serializable
data class GitNewBranchBody(
    val path: String,
    val branchName: String,
    val startPoint: String? = null,
)
