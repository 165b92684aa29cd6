/*
 * Serializable body carrying a connection ID and the mode ID to set.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

@Serializable
data class SetModeBody(
    val connectionId: String,
    val modeId: String,
)
