/*
 * Wraps a single command string so kotlinx.serialization can encode and decode it.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ValidatePiCommandBody(
    val command: String,
)
