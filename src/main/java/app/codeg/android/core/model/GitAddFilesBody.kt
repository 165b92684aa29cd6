/*
 * Holds a path and a list of file strings, serializable through kotlinx.serialization.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

@Serializable
data class GitAddFilesBody(
    val path: String,
    val files: List<String>,
)
