/*
 * Holds one expert of the server's catalogue and its front matter; every field except id has a
 * default.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

/** An expert of the server's catalogue: a prompt for agents, filed under a [category]. */
@Serializable
data class ExpertListItem(
    val id: String,
    val category: String = "",
    val metadata: ExpertMetadata = ExpertMetadata(),
    val content: String = "",
)

/** An expert's front matter. */
@Serializable
data class ExpertMetadata(
    val name: String = "",
    val displayName: String? = null,
    val description: String = "",
) {
    /**
     * Only a null displayName falls back to name; an empty one is returned as it is.
     */
    fun title(): String = displayName ?: name

    fun desc(): String = description
}
