/*
 * kotlinx.serialization model holding three string IDs; none has a default, so decoding needs all.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

@Serializable
data class RespondPermissionBody(
    val connectionId: String,
    val requestId: String,
    val optionId: String,
)
