/*
 * Serializable payload with a required path and commit; file is optional and defaults to null.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

@Serializable
data class GitShowDiffBody(
    val path: String,
    val commit: String,
    val file: String? = null,
)
