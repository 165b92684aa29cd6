/*
 * Holds one serializable session mode; name and description fall back to defaults when absent.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

@Serializable
data class SessionModeInfo(
    val id: String,
    val name: String = "",
    val description: String? = null,
)
