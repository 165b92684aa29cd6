/*
 * Holds a title and content pair that kotlinx.serialization can encode and decode.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

@Serializable
data class QuickMessageCreateBody(
    val title: String,
    val content: String,
)
