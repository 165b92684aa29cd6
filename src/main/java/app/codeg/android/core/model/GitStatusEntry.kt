/*
 * Decodes the entries of `git status`. Each entry is a path with its kind of change, whether the
 * change is staged, and a rename's source. Each kind carries the one-character badge the lists
 * draw. The @SerialName strings are the wire values, and the badges never go over the wire.
 */
package app.codeg.android.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Kinds of change `git status` reports, with the badge letter the lists show. */
@Serializable
enum class GitChange(val badge: String) {
    @SerialName("untracked") UNTRACKED("U"),
    @SerialName("added") ADDED("A"),
    @SerialName("modified") MODIFIED("M"),
    @SerialName("type_changed") TYPE_CHANGED("T"),
    @SerialName("deleted") DELETED("D"),
    @SerialName("renamed") RENAMED("R"),
    @SerialName("copied") COPIED("C"),
    /**
     * The conflict badge is a symbol, not a letter like the other kinds.
     */
    @SerialName("conflicted") CONFLICTED("!"),
}

/** One changed file; [staged] is true when the change is in the index, [oldPath] is a rename's source. */
@Serializable
data class GitStatusEntry(
    val path: String,
    val change: GitChange,
    val staged: Boolean = false,
    val oldPath: String? = null,
)
