package app.codeg.android.core.model

import kotlinx.serialization.Serializable

/**
 * The selectable session modes and the id of the current one.
 */
@Serializable
data class SessionModeState(
    val currentModeId: String? = null,
    val availableModes: List<SessionModeInfo> = emptyList(),
)
