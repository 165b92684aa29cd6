package app.codeg.android.core.model

import kotlinx.serialization.Serializable

/** Whether Cursor's CLI is installed and signed in. */
@Serializable
data class CursorAuthStatus(
    val installed: Boolean = false,
    val isAuthenticated: Boolean = false,
    val rawStatus: String? = null,
    val email: String? = null,
    val membership: String? = null,
    val error: String? = null,
    val binaryPath: String? = null,
)
