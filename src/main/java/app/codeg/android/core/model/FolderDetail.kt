package app.codeg.android.core.model

import kotlinx.serialization.Serializable
import java.time.Instant

/**
 * A folder registered on the server: a directory at [path]. A worktree folder has the folder it was
 * made from as [parentId]. [color] is a `#RRGGBB` hex string or null.
 */
@Serializable
data class FolderDetail(
    val id: Int,
    val name: String,
    val path: String,
    val color: String? = null,
    val parentId: Int? = null,
    @Serializable(with = InstantSerializer::class)
    val lastOpenedAt: Instant? = null,
)
