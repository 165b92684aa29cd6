package app.codeg.android.core.model

import kotlinx.serialization.Serializable

/** An entry of a folder's file tree; [path] is relative to the folder's root. */
@Serializable
data class DirectoryItem(
    val name: String,
    val path: String,
    val isDir: Boolean,
    val size: Long = 0,
)
