/*
 * Serializable title and content like the create body, plus an integer id.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

@Serializable
data class QuickMessageUpdateBody(
    val id: Int,
    val title: String,
    val content: String,
)
