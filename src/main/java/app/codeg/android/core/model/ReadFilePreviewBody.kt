/*
 * kotlinx.serialization model pairing rootPath with path; both are required, non-null strings.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ReadFilePreviewBody(
    val rootPath: String,
    val path: String,
)
