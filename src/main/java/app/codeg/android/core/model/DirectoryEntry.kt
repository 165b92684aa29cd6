/*
 * Serializable directory listing item; a missing hasChildren field decodes as false.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

@Serializable
data class DirectoryEntry(
    val name: String,
    val path: String,
    val hasChildren: Boolean = false,
)
