/*
 * Pairs a URL string with a boolean enabled flag, which kotlinx.serialization can encode and
 * decode.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

@Serializable
data class WebhookConfig(
    val url: String,
    val enabled: Boolean,
)
