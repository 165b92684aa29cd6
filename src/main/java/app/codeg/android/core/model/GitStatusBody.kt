/*
 * Serializable payload with a required path and a showAllUntracked flag that defaults to true when
 * omitted.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

@Serializable
data class GitStatusBody(
    val path: String,
    val showAllUntracked: Boolean = true,
)
