package app.codeg.android.core.model

import kotlinx.serialization.Serializable

/** Result of PI command validation. */
@Serializable
data class PiCommandValidation(
    val found: Boolean = false,
    val resolvedPath: String? = null,
    val version: String? = null,
)
