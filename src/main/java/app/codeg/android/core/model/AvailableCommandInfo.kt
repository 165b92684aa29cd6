/*
 * Serializable command entry; only name is required, and a missing description or inputHint
 * decodes as null.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

@Serializable
data class AvailableCommandInfo(
    val name: String,
    val description: String? = null,
    val inputHint: String? = null,
)
