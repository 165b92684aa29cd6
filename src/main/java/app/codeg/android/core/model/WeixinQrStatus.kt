/*
 * Serializable wrapper for one status string, which falls back to a default when absent from
 * decoded input.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

@Serializable
data class WeixinQrStatus(
    val status: String = "",
)
