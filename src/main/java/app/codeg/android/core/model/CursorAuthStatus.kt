package app.codeg.android.core.model

import kotlinx.serialization.Serializable

// ---- Cursor ----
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
